// Stand-in for the Facebook SDK 3 Session (a sign-in service, not rebuilt): a session opens only
// for the signed-in profile that a test or the start has set with setSignedInProfile, and a
// permission request is granted at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static JSONObject signedInProfile;
    private static Session activeSession;

    private final List<String> permissions = new ArrayList<String>();
    private final StatusCallback callback;
    private SessionState state;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    /** The Facebook user signed in on this device, or null for none. */
    public static void setSignedInProfile(JSONObject profile) {
        signedInProfile = profile;
        activeSession = null;
    }

    static JSONObject getSignedInProfile() {
        return signedInProfile;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(callback);
        if (signedInProfile == null) {
            session.setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Nenhum usuário do Facebook conectado"));
            return null;
        }
        activeSession = session;
        session.setState(SessionState.OPENED, null);
        return session;
    }

    private void setState(SessionState state, Exception exception) {
        this.state = state;
        if (callback != null)
            callback.call(this, state, exception);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
