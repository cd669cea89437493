/*
 * Checks and requests write access to external storage through a short-lived fragment.
 * requestPermission copies the current listener into a new PermissionFragment, commits it at once,
 * then asks through it so the result returns to that fragment. The fragment calls the listener
 * only on a grant and removes itself either way.
 */
package com.pelrevex.novel.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks for storage access. The answer comes to a headless fragment added to the activity, which
 * calls the listener when access is granted.
 */
public class StoragePermissionHelper {

    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String TAG = "storage_permission";

    private final FragmentActivity activity;
    private OnPermissionGrantedListener listener;

    public interface OnPermissionGrantedListener {
        void onGranted();
    }

    public StoragePermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setOnPermissionGrantedListener(OnPermissionGrantedListener listener) {
        this.listener = listener;
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        PermissionFragment fragment = new PermissionFragment();
        // The listener is copied at request time, so setting another one later does not reach a
        // request already in flight.
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously, so it is added to the activity before
        // requestPermissions is called on it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(PERMISSIONS, 1);
    }

    public static class PermissionFragment extends Fragment {
        OnPermissionGrantedListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && listener != null) {
                listener.onGranted();
            }
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
