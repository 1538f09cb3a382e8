/*
 * Shows a full-screen landscape privacy consent screen. Its title, body, description and button
 * texts come from GameApp.GetPrivatePerssionStr by index, and the body carries link spans that
 * open a web location chosen by the default language. Accepting calls GoGame, which writes a
 * marker file into the assets output directory if it is absent, then starts UpdateEngineActivity
 * from GameApp's activity and closes this screen. Declining ends the process at once. The back key
 * either asks for confirmation in a dialog or hands off to JniProxy's exit screen, depending on
 * JniProxy.usePlatformExit.
 */
package com.dorrolin.shihun.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MSCPrivacyAuthority extends Activity {
    private static final String LOG_TAG = "MSCPrivacyAuthority";
    private AlertDialog m_AlertDialog = null;
    
    private Button m_Ok;
    private Button m_Cancel;
    /**
     * These mirror platform values, API level 9 and the sensor-landscape orientation code, and are
     * read only by the orientation check in onCreate.
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static Properties mProperties;
    private TextView showText;
    private TextView titleText;
	private TextView cell_one_name;
	private EditText cell_one_desc;
    public void GoGame()
    {
    	// The marker is written only when the file is missing; an existing file is left untouched
    	// whatever it contains.
    	String configPath = UpdateEngineActivity.getAssetsOutDir() + "/private_Permission.ini";
		File f_configv = new File(configPath);
    	boolean blnFileOpen = f_configv.exists();  
        if(!blnFileOpen)  
        {  
            FileOutputStream fout = null;  
            try {  
                // If opening fails, fout stays null and nothing is written; the game goes on,
                // and the next start asks again.
                fout = new FileOutputStream(f_configv  , false);  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            }     
            // Write, flush and close each sit in their own try, so a failing write still reaches
            // close and the stream is not left open.
            if (fout != null) {
                try {  
                    fout.write("1".getBytes());//写入的内容       
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
                try {  
                    fout.flush();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }     
                try {  
                    fout.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }         
            }
        }
        FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITY_START");
        Intent main_intent = new Intent(this, UpdateEngineActivity.class);
        // The activity is launched from GameApp's activity, so any result goes there and not to
        // this screen, which finish() then removes.
        GameApp.getApp().startActivityForResult(main_intent, 0);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Which exit path runs is fixed by JniProxy.usePlatformExit: a local confirmation dialog,
        // or the exit screen shown through JniProxy.
        if (!JniProxy.usePlatformExit){
            AlertDialog.Builder builder = new AlertDialog.Builder(MSCPrivacyAuthority.this,android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setMessage(GameApp.getApp().getUpdateResourceId("R.string.exittip"));
            builder.setPositiveButton( GameApp.getApp().getUpdateResourceId("R.string.exityes") , new DialogInterface.OnClickListener(){
    
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// Native resources are released before GameApp's activity is finished and the
    				// process is killed.
    				JniProxy.release();
    				GameApp.getApp().finish();
    				System.exit(0);
    			}
            });
            builder.setNegativeButton(GameApp.getApp().getUpdateResourceId("R.string.exitno"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            });
            // Back presses and outside taps cannot dismiss the dialog, so the user must choose one
            // of the two buttons.
            builder.setCancelable(false);
            m_AlertDialog = builder.create();
            m_AlertDialog.show();
        }else {
	    	JniProxy.showExitScreen();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
        Log.d(LOG_TAG , "OnCreate");
        
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD)
        	setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This call comes before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky mode hides both the status bar and the navigation bar; a swipe shows
        // them only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Layout and view ids are looked up by name through getUpdateResourceId, while the web
        // locations below use compiled R.string constants.
        int nPrivLayoutID = GameApp.getApp().getUpdateResourceId("R.layout.priv_permissions");
        setContentView(nPrivLayoutID);
        
        showText = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textViewShow"));
        titleText= (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.textTitle"));
        titleText.setText(GameApp.GetPrivatePerssionStr(1));
        String showT = GameApp.GetPrivatePerssionStr(2);
        SpannableString spStr = new SpannableString(showT);
        String privacy_web_location = GameApp.getApp().getResources().getString(R.string.english_web_location);
        // Only zho and chi (China) or jpn (Japan) change the location; eng, kor, spa, por and any
        // unlisted code keep the English default. Codes are compared in lower case, so "JPN" also
        // selects Japan.
        switch (GameApp.GetDefaultLanguage().toLowerCase()){
        	case "zho":
        	case "chi":
        		privacy_web_location = GameApp.getApp().getResources().getString(R.string.china_web_location); break;
        	case "jpn":
        		privacy_web_location = GameApp.getApp().getResources().getString(R.string.japan_web_location); break;
        	case "eng":
        	case "kor":
        	case "spa":
        	case "por":
        		break;
        }
        // Each row is a start/end pair given to setSpan. A row {10, 16} turns characters 10
        // through 15 into a link. Every link points to the same location.
        int[][] nLinkStrIndexAndSize = GameApp.GetLinkStrIndexAndSize(showT);
        for(int i = 0 ; i<nLinkStrIndexAndSize.length ; i++){
        	 // Tapping a link opens the privacy location for the language.
        	 spStr.setSpan(new URLSpan(privacy_web_location), nLinkStrIndexAndSize[i][0], nLinkStrIndexAndSize[i][1],Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Without LinkMovementMethod the URLSpans are drawn but do not react to taps; the
        // transparent highlight hides the press colour.
        showText.setMovementMethod(LinkMovementMethod.getInstance());
        showText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        showText.setText(spStr);
        
        cell_one_name = (TextView) findViewById(GameApp.getApp().getUpdateResourceId("R.id.celltextdesc"));
        cell_one_name.setText(GameApp.GetPrivatePerssionStr(4));
        cell_one_desc = (EditText) findViewById(GameApp.getApp().getUpdateResourceId("R.id.celltextdesc1"));
        // Multi-line mode lets the long description text wrap across lines in the EditText.
        cell_one_desc.setSingleLine(false);
        cell_one_desc.setText(GameApp.GetPrivatePerssionStr(3));
       
        m_Ok = (Button) findViewById(GameApp.getApp().getUpdateResourceId("R.id.button_ok" ) );
        m_Ok.setText(GameApp.GetPrivatePerssionStr(5));
        m_Ok.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        	MSCPrivacyAuthority.this.GoGame();
			}
        });
        
        m_Cancel = (Button) findViewById(GameApp.getApp().getUpdateResourceId("R.id.button_cancel") );
        m_Cancel.setText(GameApp.GetPrivatePerssionStr(6));
        m_Cancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Declining kills the process straight away, so no marker file is written and no
				// activity is finished first.
				System.exit(0);			
			}
		});
    }
}
