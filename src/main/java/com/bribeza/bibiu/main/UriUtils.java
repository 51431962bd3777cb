/*
 * Turns a picked file's URI into a file path. A file: URI gives its path directly; a content: URI
 * is queried for the DATA column. Any other scheme, a null cursor or an empty result gives null.
 */
package com.bribeza.bibiu.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked file, for file: URIs and media store content: URIs; null otherwise.
 */
public class UriUtils {
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		// Only the DATA column is asked for; the finally block closes the cursor whatever the
		// outcome.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; getColumnIndexOrThrow throws if the provider's cursor
			// lacks the column.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
		} finally {
			cursor.close();
		}
	}
}
