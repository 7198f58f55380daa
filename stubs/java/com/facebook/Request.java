// Stand-in for the Facebook SDK 3 Graph API request: "me" answers the signed-in profile, and a
// POST to "me/feed" is kept in getPosts(); an answer comes on the main thread, with an error when
// the session is not open.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private static final List<Bundle> posts = new ArrayList<Bundle>();

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;
    private GraphUserCallback userCallback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        Request request = new Request(session, "me", null, HttpMethod.GET, null);
        request.userCallback = callback;
        return request;
    }

    /** The feed posts made so far. */
    public static List<Bundle> getPosts() {
        return posts;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Unlike the SDK, which calls the Graph API, this sends nothing: any request other
                // than me or a POST to me/feed just succeeds with no data.
                FacebookRequestError error = null;
                if (session == null || !session.isOpened() || Session.getSignedInProfile() == null)
                    error = new FacebookRequestError(new Exception("Sessão do Facebook fechada"));
                else if (method == HttpMethod.POST && graphPath.equals("me/feed"))
                    posts.add(parameters);
                Response response = new Response(error);
                if (userCallback != null)
                    userCallback.onCompleted(error == null ? new GraphUser(Session.getSignedInProfile()) : null, response);
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }
}
