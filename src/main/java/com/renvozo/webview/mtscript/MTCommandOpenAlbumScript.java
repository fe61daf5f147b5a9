/*
 * Stores the requested width, height and handler code in static fields. These are shared by all
 * instances, outlive this one and are overwritten by each new request. Unless the command
 * listener's canOpen accepts the request data, a chooser for any openable image is started with
 * request code 681. No reply is posted from this class.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.dreamavatar.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import app.webview.script.BaseScript2;

/**
 * 打开系统相册获取一张图片
 */
public class MTCommandOpenAlbumScript extends BaseScript2 {
	public static int imageWidth;
	public static int imageHeight;
	/**
	 * Holds "0" until the first request overwrites it.
	 */
	public static String handlerCode = "0";

	public MTCommandOpenAlbumScript(Activity activity, CommonWebView commonWebView, Uri uri) {
		super(activity, commonWebView, uri);
	}

	@Override
	public boolean execute() {
		requestParams(new ParamRequest(Model.class) {
			@Override
			public void handleModel(UnProguard model) {
				Model _model = (Model) model;
				MTCommandOpenAlbumScript.imageHeight = _model.height;
				MTCommandOpenAlbumScript.imageWidth = _model.width;
				// Set before the activity check, so these values change even when nothing opens.
				MTCommandOpenAlbumScript.handlerCode = getHandlerCode();
				Activity activity = getActivity();
				if (activity != null) {
					// canOpen receives the data map as JSON text, and a true answer skips the
					// system chooser.
					if (commandListener != null && commandListener.canOpen(activity, toJsonString(_model.data))) {
						return;
					}

					Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
					pickIntent.setType("image/*");
					String title = activity.getString(R.string.meitu_webview_choose_file);
					Intent chooserIntent = Intent.createChooser(pickIntent, title);
					// 681 is the request code that the activity's onActivityResult gets back with
					// the picked image.
					activity.startActivityForResult(chooserIntent, 681);
				}
			}
		});
		return true;
	}

	@Override
	public boolean isNeedProcessInterval() {
		return true;
	}

	public static class Model implements UnProguard {
		public int width;
		public int height;
		public HashMap data;
	}
}
