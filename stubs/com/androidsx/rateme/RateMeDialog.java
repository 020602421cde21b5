/* Replacement for com.androidsx.rateme, not served here: Rate opens the app's store page. */
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;

public class RateMeDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String app = args.getString("app");
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setIcon(args.getInt("icon")).setTitle("Rate " + app)
                .setMessage("Enjoying " + app + "? Please rate it.")
                .setPositiveButton("Rate", (d, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + args.getString("package")))))
                .setNegativeButton("No, thanks", null).create();
        dialog.setOnShowListener(d -> {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt("pressed")));
            background.addState(new int[0], new ColorDrawable(args.getInt("color")));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(background);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        });
        return dialog;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("package", packageName);
            args.putString("app", appName);
        }

        public Builder showAppIcon(int iconId) {
            args.putInt("icon", iconId);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("color", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("pressed", color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
