package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Collections;

/** The result intent that Facebook's login screen hands back for a user who logged in. */
public class FacebookLoginAnswer {
    /**
     * Builds a result for the given user with a public_profile token, filed under
     * LoginFragment.RESULT_KEY. The token string is made from the user ID, so each user gets a
     * different token.
     */
    public static Intent loggedIn(String userId) {
        AccessToken token = new AccessToken("fb-token-" + userId, FacebookSdk.getApplicationId(), userId,
                Collections.singleton("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        LoginClient.Request request = LoginManager.getInstance().createLoginRequest(Collections.singleton("public_profile"));
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
