/*
 * Shows a cancelable dialog whose image spins without end while work runs. The constructor
 * inflates the waiting layout through the base dialog, sets a 0.75 width ratio and starts the spin
 * on the layout's image. The static startRotate overloads can spin any view, and makeRotate builds
 * the animation they share.
 */
package com.cyteto.chinamovie.Dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cyteto.chinamovie.R;

public class WaitingDialog extends BaseDialog {
    /**
     * Milliseconds for one full 360-degree turn; each repeat of the infinite animation takes this
     * long.
     */
    private static final int DEFAULT_ROTATE_DURATION = 1200;

    private ImageView imageProgress;

    public WaitingDialog(Activity context) {
        super(context, R.layout.dialog_waiting);

        setWidthRatio(0.75f);

        imageProgress = getView().findViewById(R.id.imageDialogWaiting);
        startRotate(imageProgress);

        super.setCancelable(true);
    }

    public static void startRotate(View view) {
        startRotate(view, true);
    }

    /**
     * Counter-clockwise runs the same animation from 360 down to 0 degrees instead of 0 up to 360.
     */
    public static void startRotate(View view, boolean clockwise) {
        float from, to;
        if (clockwise) {
            from = 0;
            to = 360;
        } else {
            from = 360;
            to = 0;
        }
        view.startAnimation(makeRotate(from, to, DEFAULT_ROTATE_DURATION, Animation.INFINITE));
    }

    private static RotateAnimation makeRotate(float fromDegrees, float toDegrees, int durationMillis, int repeatCount) {
        // Pivot values of 0.5 relative to the view itself put the axis at its centre, so the image
        // turns in place.
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setRepeatCount(repeatCount);
        // A linear interpolator keeps the speed constant, so each repeat joins the next without
        // slowing at the seam.
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }
}
