/*
 * Opens the large-image viewer activity: each method packs an ArrayList of URLs under the "src"
 * extra and a start position under "index", then starts the activity from the given context.
 */
package app.largeimage;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.brilevo.linkpharm.component.common.largedisplay.DisplayLargeImageActivity;

import java.util.ArrayList;

public class ImageLauncher {
    
    /**
     * Wraps the single URL in a one-element list, so the viewer gets a list here too, starting at
     * index 0.
     */
    public static void showImage(@NonNull Context context, @NonNull String url) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        Intent intent = new Intent(context, DisplayLargeImageActivity.class);
        intent.putExtra("src", images);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }
    
    public static void showImages(@NonNull Context context, @NonNull ArrayList<String> urls) {
        Intent intent = new Intent(context, DisplayLargeImageActivity.class);
        intent.putExtra("src", urls);
        intent.putExtra("index", 0);
        context.startActivity(intent);
    }
    
    /**
     * initialIndex is passed on without any check against the size of urls.
     */
    public static void showImages(@NonNull Context context, @NonNull ArrayList<String> urls, int initialIndex) {
        Intent intent = new Intent(context, DisplayLargeImageActivity.class);
        intent.putExtra("src", urls);
        intent.putExtra("index", initialIndex);
        context.startActivity(intent);
    }
    
    
}
