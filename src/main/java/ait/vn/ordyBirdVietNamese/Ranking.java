/*
 * Shows the server's ranking page in a full-screen WebView and links it to the game's local data.
 * onCreate loads the page with caching off, and the WebViewClient shows a progress dialog for
 * every load. After the first finished load, unless an error has set noConnection, it injects the
 * best scores, the user name and the stage-1 score through javascript: URLs. Any load error closes
 * the activity with a toast. Both the activity's edit_user and the page-callable bridge version
 * post a new name to the server, save it in DatabasePreferences and push it back into the page.
 */
package ait.vn.ordyBirdVietNamese;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.utils.Internet;
import ait.vn.utils.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class Ranking extends Activity{
	private static final int TIME_OUT = 7000;
	private ProgressDialog progressDialog;
	private WebView webView;
	/**
	 * Set by onReceivedError and read in onPageFinished, so a failed load never gets the score and
	 * name injection.
	 */
	private boolean noConnection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utilities.log(getClass().toString() + "onCreate");
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,									
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");

		webView = (WebView)findViewById(R.id.webView1);
		// Caching is disabled and the cache cleared so each visit fetches the current ranking
		// instead of a stored copy.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.clearCache(true);
        // The page is keyed by the hashed device id and the language code vn; the same hash is
        // later posted as deviceId when the name changes.
        String url = "http://game-server.example/ranking?deviceId=" + KingfisherActivity.deviceidhash + "&language=vn" ;
		webView.loadUrl(url );
		Utilities.log("URLLLLLLLLLL: " + url);

		// Exposes OdybirdObj to page script as the global odybird, so the page can call
		// odybird.exit() and odybird.edit_user().
		webView.addJavascriptInterface(new OdybirdObj(), "odybird");
		
		webView.setWebViewClient(new WebViewClient(){
			// Belongs to this client instance, so the data below is injected on the first finished
			// load only; later navigations or reloads in the same view skip it.
			boolean first = true;
			// Every page start shows the dialog; onPageFinished and popupConnNetwork are what
			// dismiss it.
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				Utilities.log(getClass().toString() + "onPageStarted");				
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				Utilities.log(getClass().toString() + "onPageFinished");				
				if(progressDialog != null)
					progressDialog.dismiss();	
				
		            try {
						if(!noConnection){

						// A name matching ConstantsKf.DEFAULT_NAME here opens the login dialog,
						// and injection continues at once without waiting for the user's answer.
						if(DatabasePreferences.getInstance().getUsrName()==ConstantsKf.DEFAULT_NAME)
	                	     edit_user();
							                                   
		            	if(first){
							Utilities.log("send point to web !!!!!!!!!!!!!!!!!!" + url);
	            		
							// Each javascript: URL runs one call in the loaded page; the JSON text
							// is spliced in directly as the argument literal.
							view.loadUrl("javascript:setBestFishCoin("+KingfisherActivity.createJsonArray()+")");
	            	        Utilities.log("server------ setBestFishCoin" + KingfisherActivity.createJsonArray().toString());
	            	        
	            	        // Wrapping the name in a JSONObject lets its serialisation quote and
	            	        // escape it, e.g. the name ab1 becomes setUserName({"name":"ab1"}).
	            	        JSONObject o = new JSONObject();
	            	        o.put("name", DatabasePreferences.getInstance().getUsrName());
	            	        webView.loadUrl("javascript:setUserName("+o+")");
	            	        Utilities.log("server------ setUserName" + DatabasePreferences.getInstance().getUsrName());
	            	        
	            	        // The stage-1 score from DatabasePreferences is what the page receives
	            	        // as the total fish coin.
	            	        int coint = DatabasePreferences.getInstance().getScoreForStage(1);
	            	        webView.loadUrl("javascript:setTotalFishCoin("+coint+")");
	            	        Utilities.log("server------ setTotalFishCoin" + DatabasePreferences.getInstance().getScoreForStage(1));
	            			
						    first = false;
		            	}  		

						}		
	            	
		            }catch (JSONException e) {
		                e.printStackTrace();
		            }
				super.onPageFinished(view, url);
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The flag is set before the popup so that an onPageFinished arriving for the
				// failed load skips the injection.
				noConnection= true;
				Utilities.log(getClass().toString() + "onReceivedError");
				popupConnNetwork();
				Utilities.log("network error  " + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void onResume() {
		Utilities.log(getClass().toString() + "onresume");
		super.onResume();
	}
	@Override
	protected void onPause() {
		Utilities.log(getClass().toString() + "onpause");
		super.onPause();
	}
	
	/**
	 * The progress dialog is dismissed first so it does not stay over the activity that finish()
	 * then ends.
	 */
	protected void popupConnNetwork() {
		if(progressDialog != null)
			progressDialog.dismiss();
		Toast.makeText(this, "Bạn đang offline. Chức năng này yêu cầu có kết nối mạng.", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Asks for a user name; OK posts it to the server, stores it locally and updates the page,
	 * while Cancel closes the whole screen. It is reached from onPageFinished, which WebView calls
	 * on the main thread.
	 */
	public void edit_user() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View myView = getLayoutInflater().inflate(R.layout.alert_dialog_text_entry, null);
		builder.setTitle("Đăng nhập");
		builder.setView(myView);
		final AlertDialog alert = builder.create();
		alert.show();
		final EditText usrName = (EditText) myView.findViewById(R.id.userName);
		// letters and digits only, at most 15 characters
		InputFilter[] FilterArray = new InputFilter[] { new InputFilter() {
			// Rejects the whole inserted text if any character is not a letter or digit, e.g.
			// pasting ab-1 inserts nothing while ab1 passes; returning null keeps the text
			// unchanged.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		}, new InputFilter.LengthFilter(15) };
		usrName.setFilters(FilterArray);

		if(DatabasePreferences.getInstance().getUsrName()!=ConstantsKf.DEFAULT_NAME)
		{
			usrName.setText(DatabasePreferences.getInstance().getUsrName());
			// Places the cursor after the pre-filled name so typing appends to it.
			usrName.setSelection(usrName.getText().length());
		}

		// Cancel closes the ranking screen as well
		Button btnCancel = (Button) myView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
				finish();
			}
		});
		Button btnOk = (Button) myView.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// matches("") is true only for empty text; spaces cannot be typed because the
				// filter rejects them, so a blank-looking name never reaches the post.
				if(usrName.getText().toString().matches("")){
					Toast.makeText(Ranking.this, "Mời bạn nhập tên.", Toast.LENGTH_SHORT).show();
					return;
				}

				String[] key = {"deviceId", "username", "language", "deviceIdOriginal"};
				// Values line up with key by index: deviceId gets the hash, username the typed
				// text, deviceIdOriginal the raw id.
				String[] params = {KingfisherActivity.deviceidhash, usrName.getText().toString(), "vn", KingfisherActivity.deviceid};
				Thread mThread = Internet.doPostUpdateUserThread(Ranking.this, "http://game-server.example/update_user_info", key, params, "post");

				// The helper can return null, in which case nothing is posted but the name is
				// still saved and shown below.
				if (mThread != null) mThread.start();

				// The local name is stored right away, without waiting for the posting thread's
				// result.
				DatabasePreferences.getInstance().updateUsrName(usrName.getText().toString());

				alert.dismiss();

				JSONObject o = new JSONObject();
				try {
					o.put("name", usrName.getText().toString());
					// Pushes the new name into the page the same way onPageFinished does.
					webView.loadUrl("javascript:setUserName(" + o + ")");
					Utilities.log("server------ setUserName" + DatabasePreferences.getInstance().getUsrName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The page's bridge: only the annotated methods are reachable from its script. */
	class OdybirdObj {
		@JavascriptInterface
		public void exit() {
			// Lets the page close the ranking screen.
			finish();
        }
        
        // The page's script calls this off the main thread, so the dialog is built on it.
        @JavascriptInterface
        public void edit_user() 
        {
        	runOnUiThread(new Runnable() { public void run() {
        	AlertDialog.Builder builder = new AlertDialog.Builder(Ranking.this);
            LayoutInflater inflater = getLayoutInflater();
            final View myView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
            builder.setTitle("Đăng nhập");
            builder.setView(myView);
            final AlertDialog alert = builder.create();
            alert.show();
            final EditText usrName = (EditText) myView.findViewById(R.id.userName);
            // prohibit special string
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!Character.isLetterOrDigit(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // Limit the maximum number of characters
            int maxLength = 20;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            usrName.setFilters(FilterArray);
            // This call replaces the array set just before, so the field ends up with the
            // letters-and-digits filter plus a 20-character limit, not the 15 allowed by the
            // activity's own dialog.
            usrName.setFilters(new InputFilter[] {filter, FilterArray[0]});
            
            if(DatabasePreferences.getInstance().getUsrName()!=ConstantsKf.DEFAULT_NAME)
            {
            	usrName.setText(DatabasePreferences.getInstance().getUsrName());
            	int pos=usrName.getText().length();
            	usrName.setSelection(pos);
            }
            
            // Start for Cancel button    
            Button btnCancel = (Button) myView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new OnClickListener() {
            
            	public void onClick(View v) {
                                // Here Cancel only closes the dialog and leaves the ranking page
                                // open, unlike the activity's own edit_user.
                                alert.dismiss();                
                }
            });
            Button btnOk = (Button) myView.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
            		
            		if(usrName.getText().toString().matches("")){
            			Toast.makeText(Ranking.this, "Mời bạn nhập tên.", Toast.LENGTH_SHORT).show();
            			return;
            		}
        			
                    String[] key = {"deviceId", "username", "language", "deviceIdOriginal"};
                    String[] params = {KingfisherActivity.deviceidhash, usrName.getText().toString(), "vn", KingfisherActivity.deviceid};
                    String url = "http://game-server.example/update_user_info";
                    // Same post, local save and page update as the activity's OK handler.
                    Thread mThread = Internet.doPostUpdateUserThread(Ranking.this, url, key, params, "post");

                    if (mThread != null) mThread.start();
                      	
                    DatabasePreferences.getInstance().updateUsrName(usrName.getText().toString());
                    
                    alert.dismiss();
            		
            		JSONObject o = new JSONObject();
               	    try {
            	          o.put("name", usrName.getText().toString());
               	          webView.loadUrl("javascript:setUserName(" + o + ")");
               	          Utilities.log("server------ setUserName" + DatabasePreferences.getInstance().getUsrName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	                           
                }
            	
            });
        	} });
        }
	}
}
