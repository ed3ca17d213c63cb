/*
 * Base fragment whose onCreateView returns no view, so subclasses supply their own layout. Its two
 * showToast overloads show a long Toast from plain text or from a string resource id, using
 * getContext().
 */
package com.rendalio.sqnativeproject.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SuperFragement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * 简化toast提示
     * @param info
     */
    public void showToast(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes a string resource id, which Toast.makeText resolves.
     */
    public void showToast(int infoId) {
        Toast.makeText(getContext(), infoId, Toast.LENGTH_LONG).show();
    }
}
