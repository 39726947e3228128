/*
 * Runs a CCAvenue card payment inside a WebView and sends the user on according to the gateway's
 * result page. On creation, a background task posts the access code and order id to the RSA key
 * URL from the launching intent. It encrypts amount and currency with the returned key and hands
 * the result to the UI thread through the encVal field. The UI step then builds a form from the
 * intent extras, posts it to the gateway's initTrans endpoint and waits for a page whose URL
 * contains the response handler path. That page's HTML comes back through a JavaScript bridge, and
 * its text decides whether to finish with result code 123 or to open a follow-up screen.
 */
package com.selnemex.oyefood.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnemex.oyefood.CustomTypefaceSpan;
import com.selnemex.oyefood.GlobalClass;
import com.selnemex.oyefood.R;
import com.selnemex.oyefood.ccavenue.RSAUtility;
import com.selnemex.oyefood.ccavenue.ServiceHandler;
import com.selnemex.oyefood.ccavenue.ServiceUtility;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CcavenueActivity extends AppCompatActivity {
    /**
     * intentFrom is filled only on the success path, from the From extra, and picks the follow-up
     * screen; adMessage is the banner text shown in tvAd.
     */
    String adMessage = "", intentFrom = "";
    Intent mainIntent;
    /**
     * encVal is written by doInBackground and read by onPostExecute; an empty string there means
     * the key fetch or the encryption failed. dailyneed holds the third slash-separated part of
     * merchant_param5 once payment succeeds.
     */
    String encVal,dailyneed;
    String html;
    /**
     * Progress dialog shown during the key fetch; otherRestDialog uses its own local variable of
     * the same name and never touches this one.
     */
    ProgressDialog dialog;
    TextView tvAd;
    String strOrderId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The orientation lock is requested only below Android O, and any runtime exception
            // from the call is caught so the screen still loads.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch (RuntimeException run){
            run.printStackTrace();
        }
        // The privacy layout supplies both the banner TextView adMsg and the WebView web that the
        // payment pages load into.
        setContentView(R.layout.privacy);

        mainIntent = getIntent(); // gets the previously created intent
        tvAd=(TextView)findViewById(R.id.adMsg);
        adMessage= GlobalClass.getAdMessage(CcavenueActivity.this);

        tvAd.setText(adMessage);
        // Selecting the view is what lets a marquee-style TextView scroll its text, if the layout
        // sets one up.
        tvAd.setSelected(true);
        try {
            // Font or action bar failures are swallowed, so a missing asset or a null action bar
            // only costs the styled title.
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            SpannableStringBuilder SS = new SpannableStringBuilder("CCAvenue");
            SS.setSpan(new CustomTypefaceSpan("", myTypeface), 0, SS.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(SS);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The whole payment flow starts here; nothing is shown in the WebView until the task's
            // onPostExecute loads it.
            new RenderView().execute();//calling asynchronous task
        }catch (IllegalArgumentException i){
            i.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void showToast(String msg) {
        // Concatenating with an empty string turns a null message into the text null instead of
        // throwing.
        Toast.makeText(this, "" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * super is not called, so back never closes the screen directly; leaving mid-payment always
     * goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        otherRestDialog();
    }

    public void otherRestDialog() {

        try{
            final Dialog dialog = new Dialog(CcavenueActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_change_cart);
            // Not cancelable, so tapping outside or pressing back again cannot dismiss it; the
            // user must pick yes or no.
            dialog.setCancelable(false);
            TextView text = (TextView) dialog.findViewById(R.id.textChange);
            Button yes = (Button) dialog.findViewById(R.id.btnYes);
            Button no = (Button) dialog.findViewById(R.id.btnNo);

            text.setText("Do you want to cancel Transaction?");
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Yes ends the activity without setting a result code, unlike the gateway
                    // failure paths, which set 123.
                    finish();
                    overridePendingTransition(0,R.anim.stay);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the RSA key off the main thread, then builds and posts the payment form on the main
     * thread; onPreExecute and onPostExecute show and dismiss the progress dialog around that
     * work.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CcavenueActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reset first, so any exception below leaves it empty, which sends onPostExecute down
            // the no-connection path.
            encVal = "";
            try {
                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                params1.add(new BasicNameValuePair("access_code", mainIntent.getStringExtra("access_code")));
                params1.add(new BasicNameValuePair("order_id", mainIntent.getStringExtra("order_id")));
                // Posts access_code and order_id to the key URL given in the intent; the response
                // body is used as it is as the RSA key.
                String vResponse = sh.makeServiceCall(mainIntent.getStringExtra("rsa_key_url"), 2, params1);
                Log.d("RSA_RESPONCE", "" + vResponse);
                // A null, empty or ERROR-containing response counts as failure, so a gateway error
                // message is never used as a key.
                if (!ServiceUtility.chkNull(vResponse).equals("")
                        && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
                    StringBuffer vEncVal = new StringBuffer("");
                    vEncVal.append(ServiceUtility.addToPostParams(
                            "amount", mainIntent.getStringExtra("amount")));
                    vEncVal.append(ServiceUtility.addToPostParams("currency", mainIntent.getStringExtra("currency")));
                    // Amount and currency are the only values encrypted; the last character of the
                    // joined pairs is cut off before encryption, and the form body gets the same
                    // trim later.
                    encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), vResponse);
                } else {
                    encVal = "";
                }
                Log.d("RSA_RESPONCE", "encVal " + encVal);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
           try {
               // The dialog field is set in onPreExecute, so it is non-null by the time this runs.
               if (dialog.isShowing()) {
                   dialog.dismiss();
               }
               final StringBuffer vPostParams;
               // Empty encVal means the key step failed; the user sees the no-connection message
               // and the activity closes without setting a result code.
               if (encVal.equals("")) {

                   Log.d("RSA_RESPONCE", "encVal if " + encVal);
                   Toast.makeText(getApplicationContext(), "" + getApplicationContext().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                   finish();
                   return;
               }

               final WebView webview = (WebView) findViewById(R.id.web);
               // JavaScript must be on for the script injected in onPageFinished to reach the
               // HTMLOUT bridge; DOM storage is enabled as well for the loaded pages.
               webview.getSettings().setJavaScriptEnabled(true);
               webview.getSettings().setDomStorageEnabled(true);

               // Bridge object exposed to page scripts as window.HTMLOUT; on API 17 and later only
               // methods marked JavascriptInterface can be called from JavaScript.
               class MyJavaScriptInterface {
                   @JavascriptInterface
                   @SuppressWarnings("unused")
                   public void processHTML(final String html) {
                       // the WebView calls in on its own thread; toasts and screens need the UI thread
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               showResult(html);
                           }
                       });
                   }

                   /**
                    * Keywords are tested in a fixed order, so a page containing both Failure and
                    * Success counts as a failure. Failure, Aborted and unrecognised pages all set
                    * result code 123 and finish, which lets the caller tell that no payment went
                    * through.
                    */
                   void showResult(String html) {
                       Log.d("RSA_RESPONCE ", "status_ccav :" + html);
                       if (html.indexOf("Failure") != -1) {
                           Toast.makeText(getApplicationContext(), "Transaction Failure!", Toast.LENGTH_SHORT).show();
                           setResult(123);
                           finish();
                       } else if (html.indexOf("Success") != -1) {
                           try {
                               Toast.makeText(getApplicationContext(), "Transaction Successful!", Toast.LENGTH_SHORT).show();


                               // dailyneed is taken before the From check, so every success route
                               // needs merchant_param5 with at least three slash-separated parts;
                               // for a/b/c it becomes c. A null value or fewer parts throws and
                               // lands in the catch blocks below, which open DashboardNew with an
                               // empty From.
                               String mParam = mainIntent.getStringExtra("merchant_param5");
                               String[] arr2 = mParam.split("/");
                               dailyneed = arr2[2];

                               Log.d("RSA_RESPONCE ", "EXTRA_PARAM5  dailyneed " + dailyneed + " orderRef : " + mainIntent.getStringExtra("ordRef") + " finalTotal : "+mainIntent.getStringExtra("finalTotal"));

                               // A From extra picks a wallet or membership route; without it, the
                               // order confirmation screen opens. If extras are null, or From
                               // holds any other value, no screen is started and this activity
                               // stays open.
                               Bundle extras = getIntent().getExtras();
                               if (extras != null) {
                                   if(extras.containsKey("From")){
                                       intentFrom = extras.getString("From");

                                       if(intentFrom.equalsIgnoreCase("DashboardNew")){
                                           // CLEAR_TOP brings back an existing DashboardNew and
                                           // removes the screens above it; walletAmt carries
                                           // finalTotal.
                                           Intent intent = new Intent(CcavenueActivity.this, DashboardNew.class);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                           intent.putExtra("From", "PaymentSuccess");
                                           intent.putExtra("walletAmt",mainIntent.getStringExtra("finalTotal"));
                                           startActivity(intent);
                                           finish();
                                           overridePendingTransition(0, R.anim.stay);
                                       }else if(intentFrom.equalsIgnoreCase("Membership")){
                                           // Started from the application context, which is why
                                           // NEW_TASK is added; coreId and coreNm are passed
                                           // empty.
                                           Intent intent = new Intent(getApplicationContext(), MembershipActivity.class);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                           intent.putExtra("coreId", "");
                                           intent.putExtra("coreNm", "");
                                           intent.putExtra("walletAmt",mainIntent.getStringExtra("finalTotal"));
                                           intent.putExtra("From", "PaymentSuccess");
                                           startActivity(intent);
                                           finish();
                                           overridePendingTransition(0, R.anim.stay);
                                       }

                                   }else {
                                       // Passes the order reference, id and total, along with
                                       // status 1 and the dailyneed value taken from
                                       // merchant_param5.
                                       Intent redirect = new Intent(getApplicationContext(), OrderConfirm.class);
                                       redirect.putExtra("ordRef", mainIntent.getStringExtra("ordRef"));
                                       redirect.putExtra("ordId", mainIntent.getStringExtra("order_id"));
                                       redirect.putExtra("finalTotal", mainIntent.getStringExtra("finalTotal"));
                                       redirect.putExtra("status", "1");
                                       redirect.putExtra("dailyStatus", dailyneed);
                                       redirect.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                       startActivity(redirect);
                                       overridePendingTransition(0, 0);
                                       finish();
                                   }
                               }
                           } catch (NullPointerException e) {
                               // Both catch blocks do the same thing: show the exception message
                               // and fall back to DashboardNew with an empty From and finalTotal
                               // as walletAmt.
                               e.printStackTrace();
                               Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                               Intent intent = new Intent(CcavenueActivity.this, DashboardNew.class);
                               intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               intent.putExtra("From", "");
                               intent.putExtra("walletAmt",mainIntent.getStringExtra("finalTotal"));
                               startActivity(intent);
                               finish();
                               overridePendingTransition(0, R.anim.stay);
                           }catch (Exception e){
                               e.printStackTrace();
                               Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                               Intent intent = new Intent(CcavenueActivity.this, DashboardNew.class);
                               intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               intent.putExtra("From", "");
                               intent.putExtra("walletAmt",mainIntent.getStringExtra("finalTotal"));
                               startActivity(intent);
                               finish();
                               overridePendingTransition(0, R.anim.stay);
                           }
                       } else if (html.indexOf("Aborted") != -1) {
                           Toast.makeText(getApplicationContext(), "Transaction Aborted!", Toast.LENGTH_SHORT).show();
                           setResult(123);
                           finish();
                       } else {
                           // Any result page without a known keyword is treated as a security
                           // error.
                           Toast.makeText(getApplicationContext(), "Security error!! Try Again", Toast.LENGTH_SHORT).show();
                           setResult(123);
                           finish();
                       }
                   }
               }
               /* An instance of this class will be registered as a JavaScript interface */

               webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

               webview.setWebViewClient(new WebViewClient() {

                   @Override
                   public void onReceivedError(WebView view, int errorCode, String description,
                                               String failingUrl) {

                       // Only reports the error; the activity stays open, so the user leaves
                       // through back and the confirmation dialog.
                       Toast.makeText(getApplicationContext(), "Oh no! " + description,
                               Toast.LENGTH_SHORT).show();

                   }

                   @Override
                   public void onPageFinished(WebView view, String url) {
                       super.onPageFinished(webview, url);

                       // Only the gateway's response handler page is read; every other page that
                       // finishes loading is ignored.
                       if (url.indexOf("/ccavResponseHandler1.php") != -1) {
                           Log.d("RSA_RESPONCE", " url is " + url);


                           // Sends the contents of the page's html element, wrapped in head tags,
                           // to processHTML, which then decides the outcome from that text.
                           webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'"
                                   + "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");


                       }
                   }
               });
               // Form body for initTrans: the access code, merchant and order ids, billing
               // details, five merchant params, the redirect and cancel URLs, and the encrypted
               // amount.
               vPostParams = new StringBuffer();
               vPostParams.append(ServiceUtility.addToPostParams("access_code", mainIntent.getStringExtra("access_code")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_id", mainIntent.getStringExtra("merchant_id")));
               String order_id = mainIntent.getStringExtra("order_id");
               vPostParams.append(ServiceUtility.addToPostParams("order_id", order_id));
               vPostParams.append(ServiceUtility.addToPostParams("billing_name", mainIntent.getStringExtra("billing_name")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_address", mainIntent.getStringExtra("billing_address")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_city", mainIntent.getStringExtra("billing_city")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_state", mainIntent.getStringExtra("billing_state")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_zip", mainIntent.getStringExtra("billing_zip")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_country", mainIntent.getStringExtra("billing_country")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_tel", mainIntent.getStringExtra("billing_tel")));
               vPostParams.append(ServiceUtility.addToPostParams("billing_email", mainIntent.getStringExtra("billing_email")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_param1", mainIntent.getStringExtra("merchant_param1")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_param2", mainIntent.getStringExtra("merchant_param2")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_param3", mainIntent.getStringExtra("merchant_param3")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_param4", mainIntent.getStringExtra("merchant_param4")));
               vPostParams.append(ServiceUtility.addToPostParams("merchant_param5", mainIntent.getStringExtra("merchant_param5")));
               vPostParams.append(ServiceUtility.addToPostParams("redirect_url", mainIntent.getStringExtra("redirect_url")));
               vPostParams.append(ServiceUtility.addToPostParams("cancel_url", mainIntent.getStringExtra("cancel_url")));
               // Only enc_val is URL-encoded in this step, using the one-argument
               // URLEncoder.encode, which applies the platform default charset.
               vPostParams.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));
               // Trims the last character of the joined string, as was done for the encrypted
               // pairs earlier.
               String vPostParams_1 = vPostParams.substring(0, vPostParams.length() - 1);

               try {
                   // The body is sent as UTF-8 bytes in a POST to the gateway base URL from the
                   // string resources plus /transaction/initTrans.
                   webview.postUrl(getString(R.string.ccavenueUrl) + "/transaction/initTrans", EncodingUtils.getBytes(vPostParams_1,"UTF-8"));
                   Log.d("encVal_is", "5  " + vPostParams_1 + "  6" + " " +
                           "  " + webview.getUrl());
               } catch (Exception e) {
                   // If the post fails, this toast is the only feedback, and the activity stays
                   // open with the WebView showing nothing from the gateway.
                   showToast("Exception occured while opening webview.");
               }
           }catch (NullPointerException e){
               e.printStackTrace();
           }catch (Exception e){
               e.printStackTrace();
           }

        }

    }

}
