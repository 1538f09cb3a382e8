/*
 * Supplies the cloud SDK with one fixed set of session credentials, captured at construction. Each
 * time the SDK asks for new credentials, it gets the same id, key, token and validity window back;
 * nothing is fetched from a server.
 */
package com.dorrolin.shihun.game;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

//官方sdk自己实现临时授权，给自己保存数据
public class MyCredentialProvider extends BasicLifecycleCredentialProvider
{
    private String m_secretid = "";
    private String m_secretkey = "";
    private long m_begintime = 0;
    private long m_endtime = 0;
    private String m_token = "";
    
    public MyCredentialProvider(String secretid, String secretkey, String token, long begintime, long endtime) {
        m_secretid = secretid;
        m_secretkey = secretkey;
        m_begintime = begintime;
        m_endtime = endtime;
        m_token = token;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException
    {
        // A new credentials object is built on every call from the stored values, which never
        // change after construction.
        return new SessionQCloudCredentials(m_secretid, m_secretkey, m_token, m_begintime, m_endtime);
    }
}
