package com.cyteto.chinamovie.Application;

import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class AppToast {
    public static void show(String msg) {
        Toast.makeText(Ap.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
