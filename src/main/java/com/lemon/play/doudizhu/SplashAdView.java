/*
 * Builds the splash frame once, at construction, by inflating a layout template and filling its
 * name and icon views with the host app's label and icon. Callers show the root from getAdView and
 * put ad content into the inner frame from getContainer; both stay fixed after construction.
 */
package com.lemon.play.doudizhu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvinia.play.doudizhu.uc.R;

public class SplashAdView {

    private Context context;
    private ViewGroup adView;
    private FrameLayout container;

    public SplashAdView(Context context) {
        this.context = context;
        inflateTemplate();
    }

    private void inflateTemplate() {
        if (adView == null) {
            // With a null parent the root's layout attributes are ignored, so its size comes from
            // wherever the caller adds it.
            adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.adp_layout_splash_ad_template, null);
            container = adView.findViewById(R.id.adp_splash_container);

            ImageView iconView = adView.findViewById(R.id.tv_game_icon);
            TextView nameView = adView.findViewById(R.id.tv_game_name);

            // Any failure while reading the label or icon is swallowed, leaving those views as the
            // layout defines them, so construction still completes.
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                PackageManager packageManager = context.getPackageManager();
                CharSequence appLabel = packageManager.getApplicationLabel(applicationInfo);
                Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
                nameView.setText(appLabel);
                iconView.setBackgroundDrawable(drawable);
            } catch (Throwable e) {

            }
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    public ViewGroup getAdView() {
        return adView;
    }
}
