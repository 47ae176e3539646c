/*
 * Resolves a picked image to a file path. File Uris are returned as they are, media-document Uris
 * are rewritten to media rows, and rows are looked up for their MediaStore DATA column.
 */
package com.cyririo.template.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片路径工具
 * Turns a picked picture's Uri (a file, a media row, or on API 19+ a document) into a file path.
 */
public class UriUtils {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// For a document id such as "image:42", the part after the colon, 42, becomes the row
			// id under external images.
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, as does a null cursor above.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
