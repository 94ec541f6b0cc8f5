package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravalio.platform.android.forum.ForumActivity;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.log.SDKLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The SDK's entry points for the game and for the chats. */
public class Xinyd {

    /** The game starts the SDK with its activity, its game id, its language (xx_YY) and the platform's address. */
    public static void init(Activity activity, int gameID, String language, String platformURL, String userID) {
        Constant.activity = activity;
        Constant.gameID = gameID;
        if (language != null) {
            Constant.language = language;
        }
        Constant.platformURL = platformURL.endsWith("/") ? platformURL : platformURL + "/";
        Constant.currentUser = new XinydUser(userID);
    }

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Constant.activity.startActivity(intent);
    }

    /** Opens the forum page on url; the listener hears when it is closed. */
    public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
        ForumActivity.closeListener = listener;
        Intent intent = new Intent(Constant.activity, ForumActivity.class);
        intent.putExtra(ForumActivity.EXTRA_TITLE, title);
        intent.putExtra(ForumActivity.EXTRA_URL, url);
        Constant.activity.startActivity(intent);
    }

    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        LocalPictureHelper.getImageFromAlbum(listener);
    }

    /** Downloads the picture off the UI thread and saves it to the album; the listener runs on the UI thread. */
    public static void downloadImageToAlbum(final String url, final XinydInterface.onSaveImageToAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
                final Bitmap image = bitmap;
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            listener.onFailed();
                        } else {
                            LocalPictureHelper.saveImageToAlbum(image, listener);
                        }
                    }
                });
            }
        }).start();
    }
}
