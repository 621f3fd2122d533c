package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.brilevo.linkpharm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUriUtils {
    public static Uri getUriForFile(Context context, File file) {
        // A missing file returns null rather than a Uri.
        if (!file.exists()) return null;
        Uri localUri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localUri = FileProvider.getUriForFile(context,
                    context.getResources().getString(R.string.file_provider_authorities), file);
        }
        return localUri;
    }

    public static boolean isReadable(Context context, File paramFile) {

        ContentResolver localContentResolver = context.getContentResolver();

        try {
            Uri localUri = Uri.fromFile(paramFile);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localUri = FileProvider.getUriForFile(context,
                        context.getResources().getString(R.string.file_provider_authorities), paramFile);
            }
            AssetFileDescriptor localAssetFileDescriptor = localContentResolver.openAssetFileDescriptor(localUri, "r");
            // A null descriptor or FileNotFoundException means unreadable; the descriptor is
            // closed at once because only opening is tested.
            if (localAssetFileDescriptor == null) return false;
            localAssetFileDescriptor.close();
            return true;
        } catch (FileNotFoundException localFileNotFoundException) {
            return false;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            return false;
        }
    }

    public static Uri getResourceUri(Context context, int resId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId));
    }
}
