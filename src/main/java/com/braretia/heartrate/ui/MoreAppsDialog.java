/*
 * Shows the about dialog with a title, icon, publisher line and image. Its button asks the system
 * to open a store search for the publisher's other apps.
 */
package com.braretia.heartrate.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.heartrate.R;

public class MoreAppsDialog {

	public static void  makeDialog(final Activity context){
		final Dialog dialog = new Dialog(context);
		// Requested before setContentView so the icon call below can apply.
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		dialog.setContentView(R.layout.about_dialog);
		dialog.setTitle("HeartRate");
		dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

		TextView tv = (TextView)dialog.findViewById(R.id.moreAppsText);
		tv.setText("HeartRate by publisher.example");

		Button button = (Button) dialog.findViewById(R.id.moreApps);
	    button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				// Any failure to start the viewer, such as no app handling the market URI, is
				// swallowed and the click does nothing.
				try {
					context.startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse ("market://search?q=pub:publisher.example")));				
				} catch (Throwable t) {
					
				};
	        }
	    });
	    
	    ImageView image = (ImageView) dialog.findViewById(R.id.image);
	    image.setImageResource(R.drawable.stl);

	    dialog.show();
	}
}
