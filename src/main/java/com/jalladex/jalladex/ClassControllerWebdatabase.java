/*
 * Talks to a remote PHP service over HTTP through two AsyncTasks that share a form-posting JSON
 * helper. LoadProduct posts a product code plus ActivityBuy.projectTableName and reduces the reply
 * to a status code, a message and a coin count. UpdateProduct posts a username with the product
 * code and table and reduces the reply to a status and message. Each task shows a progress dialog
 * in onPreExecute, makes the request in doInBackground, then dismisses the dialog and hands its
 * result to a RequestCallback. Both tasks cast their Context to Activity, so they must be built
 * with an Activity.
 */
package com.jalladex.jalladex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassControllerWebdatabase {

    /**
     * Receives a task's outcome: the status code the task settled on, a username or text to show,
     * and a coin count. UpdateProduct always passes 0 coins.
     */
    public interface RequestCallback {

        void result(int responsePlaceTag, String message, int coins);
    }

    private static String url_get_product = "http://api.jalladex.example/php/get_product_data.php";

    // JSON Node names
    private static final String TAG_DATA = "data";
    /**
     * The keys read from every reply: success holds the integer status and message holds the
     * server's text.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE  = "message";

    /**
     * Looks up one product code when executed. The execute arguments are ignored, since the code
     * comes from the constructor and the table from ActivityBuy.
     */
    public static class LoadProduct extends AsyncTask<String, String, String> {

        String productID="";

        //Returns tag:
        //1 = Success
        //2 = data does not exists in database
        //0 = error
        int successResponse=0;
        String message="";
        /**
         * coins is copied from the first data row. ID is set only when that row's product code
         * differs from the one asked for.
         */
        int coins=0,ID=0;
        Context context;
        Resources res;
        ProgressDialog pDialog;
        JSONParser jParser = new JSONParser();
        RequestCallback callBack;
        JSONArray products = null;

        public LoadProduct(Context context, String productID, RequestCallback callBack){
            this.productID=productID;
            this.context=context;
            res=context.getResources();
            this.callBack=callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.connecting));
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits for the lookup to finish.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table",  ActivityBuy.projectTableName));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_get_product, "POST", params);
            // Checking for SUCCESS TAG
            try {
                try {
                    // If success or message cannot be read, successResponse stays 0 and message
                    // stays empty. The else branch below then turns that into status 2.
                    successResponse = json.getInt(TAG_SUCCESS);
                    message = json.getString(TAG_MESSAGE);
                }catch (Exception e){e.printStackTrace();
                }

                // Only a reply with success 1 reads the data array. Any other value becomes 2 with
                // the localized not-found message.
                if (successResponse==1) {
                    // products found
                    // Getting Array of Products
                    products = json.getJSONArray(TAG_DATA);
                    // only the first product is read
                    if (products.length() > 0) {
                        try {
                            // Storing each json item in variable
                            JSONObject c = products.getJSONObject(0);

                            int id = c.getInt("id");
                            String username = c.getString("username");
                            String product_code = c.getString("product_code");
                            // Example: a first row whose product_code equals productID gives
                            // status 1 with the row's username as the message. A different code
                            // gives 2 with the not-found string, and the row's id is kept in ID.
                            if(product_code.equals(productID)) {
                                successResponse = 1;
                                message = username;
                            }
                            else
                            {
                                successResponse=2;
                                message=res.getString(R.string.product_id_is_not_exist);
                                ID=id;
                            }
                            String reg_date = c.getString("reg_date");
                            // Coins are read after either branch, so a mismatch still reports the
                            // row's coins. A JSONException anywhere in this row sets the status to
                            // 0 but keeps any message already set.
                            coins = c.getInt("coins");

                        }catch (JSONException e) { e.printStackTrace(); successResponse=0;}
                    }
                } else {
                    successResponse=2;
                    message=res.getString(R.string.product_id_is_not_exist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns null; the outcome is carried in fields that onPostExecute reads.
            return null;
        }

        @Override
        protected void onPostExecute(String bet_response) {
            // dismiss the dialog once done
            pDialog.dismiss();
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the callback at
            // once. Without a callback the result is dropped.
            if (callBack != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.result(successResponse, message,coins);
                    }
                });
            }
        }
    }



    /**
     * Sends a username with the product code and table. The server's success and message are
     * passed on unchanged, with 1 meaning success.
     */
    public static class UpdateProduct extends AsyncTask<String, String, String> {

        long coins;
        private ProgressDialog pDialog;
        String id="";
        String productID="";
        String username="";
        //Returns tag:
        //1 = Success
        //2 = product code does not exists in database
        //0 = error
        int successResponse=0;
        String message="";

        Context context;
        Resources res;
        // JSON parser class
        JSONParser jParser = new JSONParser();
        RequestCallback callBack;

        public UpdateProduct(Context context,  String productID, String username, RequestCallback callBack){
            this.productID=productID;
            this.username=username;
            this.context=context;
            res=context.getResources();
            this.callBack=callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(res.getString(R.string.connecting));
            pDialog.setIndeterminate(false);
            // Unlike LoadProduct, this dialog can be cancelled by the user. Nothing here cancels
            // the task when that happens.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("product_code", productID));
            params.add(new BasicNameValuePair("table",  ActivityBuy.projectTableName));

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_update_product, "POST", params);

            // Checking for SUCCESS TAG
            try {
                // Any failure to read the reply leaves successResponse at 0 and message empty.
                successResponse = json.getInt(TAG_SUCCESS);
                message = json.getString(TAG_MESSAGE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(String  fullLink) {
            pDialog.dismiss();
            if (callBack != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        // The callback gets 0 coins. A toast then shows Success for status 1, or
                        // Error: followed by the server message otherwise. Both appear only when a
                        // callback was given.
                        callBack.result(successResponse, message,0);
                        if(successResponse==1) Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                        else Toast.makeText(context, "Error:"+message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Declared after UpdateProduct, which reads it. Static initializers run when the class loads,
     * before any task can execute.
     */
    private static String url_update_product = "http://api.jalladex.example/php/update_email.php";

    /**
     * Holds the stream, raw text and parsed object in fields, so each task creates its own parser
     * instance.
     */
    public static class JSONParser {

        InputStream is = null;
        JSONObject jObj = null;
        String json = "";

        // constructor
        public JSONParser() {

        }

        // function get json from url
        // by making HTTP POST or GET method
        public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
            // Making HTTP request

            try {
                // POST sends params as a form-encoded body. GET appends them, URL-encoded as
                // UTF-8, after a question mark. Callers here pass "POST".
                if(method == "POST"){
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                else if(method == "GET"){
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Decodes the body as ISO-8859-1 and rejoins each line with a newline. If no
                // stream was obtained or reading fails, the exception is ignored and json keeps
                // its previous value, which is empty for a fresh parser.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                json = sb.toString();
            } catch (Exception e) {
            }

            // try parse the string to a JSON object
            try {
                // If the text is not valid JSON, jObj keeps its previous value and that is
                // returned. For a fresh parser that value is null.
                jObj = new JSONObject(json);
            } catch (JSONException e) {
            }

            // return JSON object
            return jObj;
        }
    }
}
