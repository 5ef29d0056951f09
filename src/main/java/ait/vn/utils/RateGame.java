/*
 * Asks the player to rate the game on Google Play and lets them send feedback by email.
 * app_launched keeps a launch counter and the time of the first launch in the "apprater"
 * preferences and, unless the player opted out, shows the rating dialog on every fourth launch.
 * showRateDialog builds the dialog in code on the UI thread and gets the preferences editor from
 * app_launched, so its buttons can store the opt-out. sendMail opens an email composer through the
 * cocos2d director's activity and shows a toast when no app can handle it.
 */
package ait.vn.utils;

import ait.vn.kingfisher.ConstantsKf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cocos2d.nodes.CCDirector;

public class RateGame
{
	private static final int DAYS_UNTIL_PROMPT = 5;
	private static final String APP_TITLE = "Ôđichim";

	public static void app_launched(final Activity activity, final Context mContext)
	{
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		// After an opt-out the method returns here, so the counter stops advancing and no prompt
		// is ever shown again.
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0)
		{
			// The stored value 0 means unset, so the first launch time is written only once and
			// later launches keep it.
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Prompt on every fourth launch
		if (launch_count % 4 == 0)
		{
			// Launches 4, 8, 12 and so on prompt. The dialog is only posted to the UI thread here,
			// so the commit below runs before any button can be pressed and the editor is reused
			// later by the handlers.
			showRateDialog(activity, mContext, editor);
		}

		// Saves the new count, and on the first launch the first launch time, whether or not a
		// prompt was shown.
		editor.commit();
	}

	public static void showRateDialog(final Activity activity, final Context mContext, final SharedPreferences.Editor editor)
	{
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				final Dialog dialog = new Dialog(mContext);
				dialog.setTitle("Đánh giá " + APP_TITLE);

				LinearLayout ll = new LinearLayout(mContext);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(mContext);
				tv.setText("Cảm ơn sự quan tâm của bạn giành cho " + APP_TITLE + ". Hãy ủng hộ chúng tôi bằng cách đánh giá game tại Google Play");
				// The text is half the screen width from ConstantsKf; for example 800 gives 400
				// pixels.
				tv.setWidth((int) (ConstantsKf.WIDTH_SCREEN / 2.0f));
				tv.setPadding(4, 0, 4, 10);
				ll.addView(tv);

				Button b1 = new Button(mContext);
				b1.setText("Ngay bây giờ");
				b1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// "Now" opens the store page and also opts out of future prompts. "No"
						// opts out without opening anything.
						// A device with no app for store links keeps running and still saves the opt-out.
						try
						{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ConstantsKf.APP_PNAME)));
						}
						catch (ActivityNotFoundException e)
						{
							e.printStackTrace();
						}
						// app_launched always passes an editor, but other callers can pass null,
						// and then the buttons only close the dialog.
						if (editor != null)
						{
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						dialog.dismiss();
					}
				});
				ll.addView(b1);

				Button b2 = new Button(mContext);
				// "Later" only closes the dialog; nothing is saved, so the next prompt comes at
				// the next multiple of four launches.
				b2.setText("Hiển thị sau.");
				b2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
				ll.addView(b2);

				Button b3 = new Button(mContext);
				b3.setText("Không, cám ơn.");
				b3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						if (editor != null)
						{
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						dialog.dismiss();
					}
				});
				ll.addView(b3);

				dialog.setContentView(ll);
				dialog.show();
			}
		});

	}

	public static void sendMail()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		String[] aEmailList = { "feedback@mail.example" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gửi phản hồi");
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Chào Ôđichim,");
		try
		{
			// ACTION_SEND with type message/rfc822 lets the system choose an email app; when none
			// is installed, ActivityNotFoundException leads to the toast below instead of a crash.
			CCDirector.sharedDirector().getActivity().startActivity(emailIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			// The toast is posted through runOnUiThread, so it is shown on the UI thread whichever
			// thread calls sendMail.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				public void run()
				{
					Toast.makeText(CCDirector.sharedDirector().getActivity(), "Bạn hãy cấu hình tài khoản hòm thư điện tử để gửi phản hồi cho chúng tôi.", Toast.LENGTH_LONG).show();
				}
			});

		}
	}
}
