package com.brivirix.thirdsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the text of every toast shown. ToastUtils reuses one Toast and changes the text of its
 * custom view, so Robolectric's own list would show only the latest text.
 */
@Implements(Toast.class)
public class RecordingToast extends ShadowToast {

    public static final List<String> TEXTS = new ArrayList<>();

    @RealObject
    private Toast realToast;

    /** ToastUtils makes its toast with null text, which Android takes and Robolectric does not. */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }

    @Implementation
    @Override
    protected void show() {
        View view = realToast.getView();
        TextView content = view == null ? null : (TextView) view.findViewById(
                view.getResources().getIdentifier("thirdsdk_tv_content", "id", view.getContext().getPackageName()));
        TEXTS.add(content != null ? String.valueOf(content.getText()) : String.valueOf(getTextOfLatestToast()));
        super.show();
    }
}
