/*
 * Shows the static welcome layout as a LoadingFragment with nothing to load. Every override either
 * is empty or only defers to the superclass, so what appears comes from the layout and
 * LoadingFragment.
 */
package app.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.page.LoadingFragment;

import cn.brilevo.linkpharm.R;

public class WelcomeFragment extends LoadingFragment {

    @Override
    public void loadData() { }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // With a null root, this inflate call does not apply the root element's XML layout params.
        return inflater.inflate(R.layout.start_fragment_welcome, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
