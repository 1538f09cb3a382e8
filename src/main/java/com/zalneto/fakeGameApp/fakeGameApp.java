/*
 * A test activity that exercises the LedoCore singleton. onCreate creates the singleton with a
 * flag taken from the device locale's country, turns on push, starts a login, and then labels the
 * quick-login button from a string resource. Button handlers named in the layout call LedoCore for
 * login, logout, sharing, payment, user binding, the float window and social features, and each
 * result Bundle is shown in a Toast. Share mode lives in the shared fields shareway and shareType.
 * Image sharing leaves through the gallery picker and resumes in onActivityResult with request
 * code 1, so those fields must be set before pickImageToShare runs.
 */
package com.zalneto.fakeGameApp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalneto.androidClient.Interface.FaceBookDataAnalytics;
import com.zalneto.androidClient.Interface.LedoBbsListener;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnBindListener;
import com.zalneto.androidClient.Interface.LedoOnFbInviteListener;
import com.zalneto.androidClient.Interface.LedoOnFbMessengerListener;
import com.zalneto.androidClient.Interface.LedoOnLoginListener;
import com.zalneto.androidClient.Interface.LedoOnLogoutListener;
import com.zalneto.androidClient.Interface.LedoOnPayListener;
import com.zalneto.androidClient.Interface.LedoShareListener;

import java.io.IOException;
import java.util.Locale;

public class fakeGameApp extends Activity {

	private Button googleIdButton;
    /**
     * Written on a worker thread in GetGoogleId and read on the UI thread in onPostExecute; it
     * keeps its previous value, null at first, when the lookup throws.
     */
    private String id;
    /**
     * onCreate overwrites this with isZh() before passing it to CreateInstance, so the initializer
     * only holds until onCreate runs.
     */
    public boolean isMainLand = true;
    Bitmap mbitmap;
    String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Every share handler sets both fields before sharing, and showImage reads them only after the
     * picker returns, so they carry the mode across that round trip.
     */
    int shareway = 2 ;
    int shareType = 1;
    String title = "examplegame海外分享的标题";
    String content = "examplegame海外分享的内容";
    String url = "http://www.examplegame.example";
    /**
     * Tests the locale's country code, not its language: zh_CN and en_CN both give true, while
     * zh_TW gives false.
     */
    private boolean isZh()
    {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.endsWith("CN"))
        {
            return true;
        }
        return false;
    }
	private void showImage(String imagePath) {
		// Only the bitmap is passed, with title, content and url null; shareway and shareType
		// still hold what onClick56 or onClick59 set before opening the picker.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		LedoCore.GetInstance().Share(this,  APP_ID, shareway, shareType, null, null, null, bitmap);
	}
	/**
	 * The clicked view must be a Button, because the cast fails otherwise; its text becomes the
	 * advertising ID.
	 */
	public void GetGoogleId(View view){
		googleIdButton =(Button) view;
		  // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs in
		  // doInBackground; THREAD_POOL_EXECUTOR runs it in parallel rather than queued behind
		  // other AsyncTasks.
		  new AsyncTask<Void,Void, String>(){
		      @Override
		      protected String doInBackground(Void... params) {
		          try {
		              AdvertisingIdClient.Info AdInfo = AdvertisingIdClient.getAdvertisingIdInfo(fakeGameApp.this);
		              id = AdInfo.getId();
		          } catch (IllegalStateException e) {
		              e.printStackTrace();
		          } catch (GooglePlayServicesRepairableException e) {
		              e.printStackTrace();
		          } catch (IOException e) {
		              e.printStackTrace();
		          } catch (GooglePlayServicesNotAvailableException e) {
		              e.printStackTrace();
		          }
		          // The ID travels through the id field rather than the return value, so
		          // onPostExecute ignores result.
		          return null;
		      }
		      @Override
		      protected void onPostExecute(String result) {
		          super.onPostExecute(result);
		          googleIdButton.setText(id);
		      }
		  }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	
	}
	/**
	 * Shared by all three login callbacks; a key missing from the Bundle yields null, which the
	 * concatenation prints as "null".
	 */
	public void ShowResult(String userId, String token) {
        Toast.makeText(this,"userid == "+ userId + " token == " + token ,Toast.LENGTH_LONG).show();
    }
	public void logOut() {
	  LedoCore.GetInstance().LogOut(this, new LedoOnLogoutListener() {
		
		@Override
		public void onLogoutResult(Bundle data) {
			Toast.makeText(fakeGameApp.this, "123", Toast.LENGTH_LONG).show();
		}
	});
}
	/**
	 * 接收活动结果，响应startActivityForResult()
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
			
			// Only request code 1, which pickImageToShare uses, is handled; any other request code
			// does nothing here.
			switch(requestCode) { 
			//1 是选择图片的请求码
			case 1:
				// A cancelled pick gives a result code other than RESULT_OK and is skipped.
				if (resultCode == RESULT_OK && imageReturnedIntent!= null) {  
		            // 得到图片的全路径，获取数据
		            Uri uri = imageReturnedIntent.getData();  

		            // The DATA column holds the media item's file path, which lets showImage
		            // decode the image straight from a file.
		            String[] proj = { MediaStore.Images.Media.DATA };  
		            // 查询多媒体数据库
		            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);  
		            // A pick that gives no row or no path shares nothing.
		            if (cursor == null) break;
		            // 移到第一行
		            if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
			            // 最后根据列索引获取图片路径 
			    		String imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));	    		
			            showImage(imagePath);
		            }
		            cursor.close();
		        } 
				break;
			} 			 

			}

	//	海外登录
	public void onClick(View view) {

		// The three Login calls differ only in their boolean pair: false,false here, false,true
		// for auto login, and true,false in onCreate.
		LedoCore.GetInstance().Login(this,false,false,new LedoOnLoginListener() {
			
			@Override
			public void onLoginResult(Bundle data) {
				String userId = data.getString("userid");
				String token = data.getString("token");
				boolean login = data.getBoolean("login",false);
				ShowResult(userId, token);
			}
		});
	}
	//快速登录
		public void onClickAutoLogin(View view) {

			LedoCore.GetInstance().Login(this,false,true,new LedoOnLoginListener() {
				
				@Override
				public void onLoginResult(Bundle data) {
					String userId = data.getString("userid");
					String token = data.getString("token");
					boolean login = data.getBoolean("login",false);
					ShowResult(userId, token);
				}
			});
		}
//	点击facebook分享
	public void onClick55(View view) {
		shareway = 1;
		shareType = 1;
		// A plain-text share sends only content; title, url and bitmap are null.
		LedoCore.GetInstance().Share(this,  APP_ID, shareway, shareType, null, content, null, null);
	}
	
//	从相册选择图片
	public void onClick56(View view) {
		shareway = 1;
		shareType = 2;
		// The actual share happens later in onActivityResult, which reads the field values set
		// just above.
		pickImageToShare();	
	}
//	点击分享url网址
	public void onClick57(View view) {
		shareway = 1;
		shareType = 3;
		// A URL share sends title, content, url and whatever mbitmap currently holds.
		LedoCore.GetInstance().Share(this,  APP_ID, shareway, shareType, title, content, url, mbitmap);
	}
//	点击微信分享
	public void onClick58(View view) {
		shareway = 2;
		shareType = 1;
		LedoCore.GetInstance().Share(this,  APP_ID, shareway, shareType, null, content, null, null);
	}
	
//	从相册选择图片
	public void onClick59(View view) {
		shareway = 2;
		shareType = 2;
		pickImageToShare();	
	}	
	
//	点击分享url网址
	public void onClick60(View view) {
		shareway = 2;
		shareType = 3;
		LedoCore.GetInstance().Share(this,  APP_ID, shareway, shareType, title, content, url, mbitmap);
	}
	public void pickImageToShare() {
		
		// ACTION_PICK on the external images URI returns a content Uri, which onActivityResult
		// resolves to a file path with request code 1.
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        /**
         *  onActivityResult()接收活动返回结果 
         *  设置请求码 本程序用于选择图片
         */
		startActivityForResult(i, 1);		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println();
        }
        if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            System.out.println();
        }	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before any content view is set, so it has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		// The layout is resolved by name at runtime, so renaming it isn't caught at compile time;
		// getIdentifier returns 0 for an unknown name.
		setContentView(getResources().getIdentifier("fake_game_app", "layout", getPackageName()));
		// These steps keep an order: the locale flag must be computed before CreateInstance, and
		// CreateInstance must run before any GetInstance call in this class.
		LedoCore.setLanguage = "";
		isMainLand=isZh();
		LedoCore.CreateInstance("YOUR_GAME_ID",getApplicationContext(),isMainLand);	
		LedoCore.GetInstance().openGcmPush("YOUR_GCM_SENDER_ID", this,"msc_fb");
		LedoCore.GetInstance().openFcmPush(this, "YOUR_FCM_APP_ID");	
		// The startup login passes true as its first flag, unlike the two button logins.
		LedoCore.GetInstance().Login(fakeGameApp.this,true,false,new LedoOnLoginListener() {
			
			@Override
			public void onLoginResult(Bundle data) {
				String userId = data.getString("userid");
				String token = data.getString("token");
				boolean login = data.getBoolean("login",false);
				ShowResult(userId, token);
			}
		});
		// The button is also found by resource name; if the id is missing, findViewById returns
		// null and the setText calls below fail.
		Button mButton = (Button)findViewById(getResources().getIdentifier("button_quickLogin_fragment_main","id",getPackageName()));
		String challenge = getResources().getString(getResources().getIdentifier("login_url_challenge", "string", getPackageName()));
		
		// The label is picked by exact match on the challenge URL; any other value leaves the
		// layout's own text.
		if (challenge.equals("https://login-oversea.examplegame.example/GMServer/getchallenge")) {
			mButton.setText("(登录)海外正式服");
		}else if(challenge.equals("https://login.oversea.test.examplegame.example/GMServer/getchallenge")){
			mButton.setText("(登录)海外测试服");
		}else if(challenge.equals("https://login.oversea.temp.examplegame.example/GMServer/getchallenge")){
			mButton.setText("(登录)海外预生产服");
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated; returning true just accepts the empty menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Releases the singleton that onCreate created.
	 */
	public  void removeSDK() {
	LedoCore.RemoveInstance();
	}
	//打开论坛的回调
	class BbsListener implements LedoBbsListener{
		@Override
		public void onBbsResult(Bundle data) {
			 // Bundle.getInt gives 0 when the "bbs" key is absent.
			 int bbs  = data.getInt("bbs");
				Toast.makeText(getApplicationContext(), "论坛回调:" + bbs, Toast.LENGTH_LONG).show();
			 System.out.println();	
		}
	}
	//悬浮窗分享的回调
	class ShareListener implements LedoShareListener{
		@Override
		public void onShareResult(Bundle data) {
			boolean share = data.getBoolean("share");
			// Each float-window share result triggers a URL share with shareway 2 and shareType 3;
			// onClick60 ignores its view, so a detached View is enough.
			onClick60(new View(getApplicationContext()));
			Toast.makeText(getApplicationContext(), "悬浮窗分享回调:" + share, Toast.LENGTH_LONG).show();
			 System.out.println();	
		}
	}
	//	充值
	public void onClickPay(View view) {
		LedoCore.GetInstance().pay(this, "2318232935", "2655","02", new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle data) {
				// getString returns null if "PayResult" is absent, and the Toast then shows
				// "null".
				String payResult = data.getString("PayResult");
				Toast.makeText(getApplicationContext(), payResult, Toast.LENGTH_LONG).show(); 
			}
		});
	}
	//游戏绑定用户，显示绑定结果
	public void onClickBindUser(View view) {
		LedoCore.GetInstance().bindUser(this, new LedoOnBindListener() {
				
				@Override
				public void onBindResult(Bundle data) {
					// Despite the variable name, this reads the "BindResult" key.
					String payResult = data.getString("BindResult");
					Toast.makeText(getApplicationContext(), payResult, Toast.LENGTH_LONG).show(); 
				}
			});
	}
	//游戏确认成功
	public void onClickGameConfirmSuccess(View view) {
		// bindUserSucceed reports back through a LedoOnLogoutListener, so its result arrives in
		// onLogoutResult.
		LedoCore.GetInstance().bindUserSucceed(this , new LedoOnLogoutListener() {
			
			@Override
			public void onLogoutResult(Bundle data) {
				Toast.makeText(fakeGameApp.this, "游戏角色挪动成功。", Toast.LENGTH_SHORT).show(); 
				
			}
		});
	}
	// 登录失败后，游戏绑定用户
		public void onClickBindFailLogin(View view) {
			// This makes the same call as onClickGameConfirmSuccess; only the Toast text and
			// context differ.
			LedoCore.GetInstance().bindUserSucceed(this , new LedoOnLogoutListener() {
				
				@Override
				public void onLogoutResult(Bundle data) {
					Toast.makeText(getApplicationContext(), "bindUserSucceed", Toast.LENGTH_SHORT).show(); 
					
				}
			});
		}
	//打开悬浮窗
	public void onClickFloatWindow(View view) {
		// The inner BbsListener and ShareListener receive the float window's forum and share
		// callbacks.
		LedoCore.GetInstance().openFloatWindow(this, new BbsListener(),new ShareListener());	
	}
	//移除悬浮窗
		public void onClickRemoveFloatWindow(View view) {
			LedoCore.GetInstance().removeFloatWindow(this);	
		}
	//银行卡充值
	public void onClickBankCard(View view) {
		LedoCore.GetInstance().BankCardPay(this, "456456456", "bp01","道具名称", "THB", "备注", new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle data) {
			String payResult= data.getString("PayResult");
			Toast.makeText(getApplicationContext(),"BankCard："+payResult,Toast.LENGTH_LONG).show(); 
			}
		});
	}
	//LinePay充值
		public void onClickLinePay(View view) {
			LedoCore.GetInstance().LinePay(this, "321321321", "bp01","道具名称", "THB", "备注","sharetest://data.uri", new LedoOnPayListener() {
				
				@Override
				public void onPayResult(Bundle data) {
				String payResult= data.getString("PayResult");
				Toast.makeText(getApplicationContext(),"LinePay："+payResult,Toast.LENGTH_LONG).show(); 
				}
			});
		}
//	卡密支付，泰国
	public void onClickCardPayTHB(View view) {
		LedoCore.GetInstance().CashCardPay(this, "456456456", "道具名称", "10", "THB", "备注", "THB",new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle data) {
			String payResult= data.getString("PayResult");
			Toast.makeText(getApplicationContext(),"LinePay："+payResult,Toast.LENGTH_LONG).show(); 
			}
		});
	}
//	卡密支付，印尼
	public void onClickCardPayIDR(View view) {
		// This differs from onClickCardPayTHB only in its two currency arguments.
		LedoCore.GetInstance().CashCardPay(this, "456456456", "道具名称", "10", "IDR", "备注", "IDR",new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle data) {
			String payResult= data.getString("PayResult");
			Toast.makeText(getApplicationContext(),"LinePay："+payResult,Toast.LENGTH_LONG).show(); 
			}
		});
	}
//	短信支付
	public void onClickSmsPay(View view) {
		LedoCore.GetInstance().BluePaySMS(this, "123123123", "01",0, "测试短信支付", "THB", "备注", new LedoOnPayListener() {
			
			@Override
			public void onPayResult(Bundle data) {
			String payResult= data.getString("PayResult");
			Toast.makeText(getApplicationContext(),"短信支付："+payResult,Toast.LENGTH_LONG).show(); 
			}
		});
	}
//	facebook邀请回调
	public void onClickFacebookFunction(View view) {
		LedoCore.GetInstance().facebookInvite(this, "https://fb.me/YOUR_APP_LINK_ID", new LedoOnFbInviteListener() {
			
			@Override
			public void onInviteResult(Bundle data) {
				// The flag defaults to false when the "FbInvite" key is missing.
				boolean isSend =  data.getBoolean("FbInvite",false);
				Toast.makeText(fakeGameApp.this, "Invite =="+isSend, Toast.LENGTH_LONG).show(); 
			}
		});
	}
	
	//facebook messenger 分享回调
		public void onClickFacebookMessenger(View view) {
			LedoCore.GetInstance().facebookMessenger(this,"http://www.examplegame.example",new LedoOnFbMessengerListener() {
				
				@Override
				public void onMessengerResult(Bundle data) { 
					boolean isSend = data.getBoolean("FbMessenger",false);
					Toast.makeText(fakeGameApp.this, "Messenger"+isSend, Toast.LENGTH_LONG).show();
				}
            });
		}
//     facebook打点上传
	public void onClickFacebookAnalytics(View view) {
		// These calls run on a plain new thread, off the UI thread, and the thread holds the
		// activity until it finishes.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// CreateInstance runs on every click before any GetInstance call, so each logging
				// call below uses an instance built with this activity.
				FaceBookDataAnalytics.CreateInstance(fakeGameApp.this);
				FaceBookDataAnalytics.GetInstance().LogCompletedTutorial();
				FaceBookDataAnalytics.GetInstance().LogLevelUp("9");
				// The amount is a double, so 23.23 is sent as a floating-point value.
				FaceBookDataAnalytics.GetInstance().LogPurchase("USD", "product", "HDFU-8452", 23.23);
				FaceBookDataAnalytics.GetInstance().LogActivityApp(fakeGameApp.this);
				FaceBookDataAnalytics.GetInstance().LogEventsLogger(fakeGameApp.this);
				}
			}) .start();
	}
    
}
