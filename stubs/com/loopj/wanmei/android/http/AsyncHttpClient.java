// Stand-in for the maker's own repackaging of loopj's async HTTP client, which is not served here:
// the served com.loopj.android:android-async-http does the work.
package com.loopj.wanmei.android.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
