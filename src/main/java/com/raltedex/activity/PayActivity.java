/*
 * Shows one order's payment screen. On start it reads an order id from the launching intent, asks
 * the server for that order's payment data in a background task, fills the number, amount and info
 * views, and shows a pay button labelled by the returned pay code. Pressing the button dispatches
 * on that code: a payer reports back through mHandler, which then starts a server status check; a
 * plugin activity returns XML to onActivityResult; a web path opens a URL in another activity.
 * Both background tasks store themselves in the shared currentTask field, cancelling whichever
 * task ran before. Successful outcomes end in done_cart_alert, which clears the cart and finishes
 * with result code 1.
 */
package com.raltedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lordavo.plugin.unionpay.activity.LoadingActivity;
import cn.com.lordavo.plugin.unionpay.decoder.PayOrderResultDecoder;

import com.raltedex.alipay.BaseHelper;
import com.raltedex.alipay.MobileSecurePayHelper;
import com.raltedex.alipay.MobileSecurePayer;
import com.raltedex.alipay.ResultChecker;
import com.raltedex.entity.Malipay;
import com.raltedex.entity.Mchinapay;
import com.raltedex.entity.Pay;
import com.raltedex.tuan.tongzituan.R;
import com.raltedex.utils.RaltedexMessage;
import com.raltedex.utils.JSONReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * raltedexApp, currentTask and handleException are not declared here and come from BaseActivity.
 */
public class PayActivity extends BaseActivity {
		
	protected static final String TAG = "PayActivity";
	private TextView pay_info; //支付信息
	private TextView order_sn; //支付号码
	private TextView order_money; // 订单金额
	
	private TextView back_order_list_btn; //返回我的订单
	private TextView back_order_detail_btn; //返回订单详情
	
	private Button pay_btn; // 支付按钮
	/**
	 * Used only by showHttpDialog and ylstart; each task has its own dialog field that hides this
	 * one inside the task.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Stays empty when the intent carries no order_id, which onCreate uses to skip the server
	 * request.
	 */
	private String order_id;
	
	/**
	 * Written by PayOrderTask and read by the click listener; the button is hidden until that task
	 * succeeds, so a click normally finds it set.
	 */
	private Pay pay;
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay);
		this.order_id="";
		Intent startingIntent=getIntent();
		if(startingIntent!=null)
		{
			if(startingIntent.hasExtra("order_id"))
			{	
				this.order_id=startingIntent.getStringExtra("order_id");
			}
		}
		
		pay_info = (TextView)this.findViewById(R.id.pay_info);
		order_sn = (TextView)this.findViewById(R.id.order_sn);
		order_money = (TextView)this.findViewById(R.id.order_money);
		back_order_list_btn = (TextView)this.findViewById(R.id.back_order_list_btn);
		back_order_detail_btn = (TextView)this.findViewById(R.id.back_order_detail_btn);
		
		back_order_list_btn.setOnClickListener(onClickListener);
		back_order_detail_btn.setOnClickListener(onClickListener);
		
		pay_btn = (Button)this.findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(onPayClickListener);
		
		// Hidden until the server answers with show_pay_btn equal to 1 for an unpaid order.
		pay_btn.setVisibility(View.GONE);
		// With an empty order id no request is made and the views keep their layout defaults.
		if(!"".equalsIgnoreCase(order_id)){
			new PayOrderTask().execute();
		}	
    }

	
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// A null result intent is dropped entirely, without reaching the super implementation.
    	if(data!=null){
    		switch (requestCode) {
        	case REQUESTCODE_PAYMENT:
        		Bundle bundler_extras = data.getExtras();
        		String xml = bundler_extras.getString("xml"); 
        		System.out.println("xml:" + xml);
        		PayOrderResultDecoder decoder = new PayOrderResultDecoder();
        		// The decoder parses the plugin's "xml" extra; only an exact "0000" response code
        		// counts as success, anything else shows the failure toast.
        		if(("0000").equals((decoder.getParserData(xml).getRespCode()))){
        			Intent intent = new Intent(this,HomeActivity.class);
        			startActivity(intent);
        			// The toast is still shown after finish because it only needs this context at
        			// creation.
        			finish();
        			Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
        		}else{
        			Toast.makeText(this, "支付失败！", Toast.LENGTH_SHORT).show();
        		  
        		}
        	break;
        	default:
        		super.onActivityResult(requestCode, resultCode, data);
        		break;
        	}
    	}		
	}

	// ----------------------------------------------- PayOrderTask (支付单)
    class PayOrderTask extends AsyncTask<Void,Void,Integer>
    {
    	/**
    	 * doInBackground returns one of these and onPostExecute switches on it; STATE_LOGIN has no
    	 * case, so it only dismisses the loading dialog.
    	 */
    	private static final int STATE_FINISH = 1;		// 完成状态
	    private static final int STATE_ERROR = 0;			// 出错状态
	    private static final int STATE_LOGIN = 2;			// 未登录,已转到登录页
	    /**
	     * Filled on the background thread and read later in onPostExecute.
	     */
	    JSONObject objResp=null;
	    private Dialog dialog;
		@Override
		protected void onPreExecute() {
			try {
				//取消之前正在执行的异步任务
				if(currentTask!=null)currentTask.cancel(true);
			}catch (Exception e) { }
			//设置当前正在执行的异步任务，在Activity中有使用到。
			currentTask=this;
			// The loading dialog is dismissed in onPostExecute whatever the state.
			dialog = new RaltedexMessage(PayActivity.this).showLoading("正在处理,请稍等...");
		}
		@Override
		protected Integer doInBackground(Void... params) {
			
			int state = STATE_ERROR;
			try{
    			JSONObject req=new JSONObject();
    			req.put("act","pay_order");
    			req.put("email",raltedexApp.getUser_name());
    			req.put("pwd", raltedexApp.getUser_pwd());
    			req.put("order_id", order_id);
    			// Posts the request JSON to the configured server_url; a null reply is treated as
    			// an error.
    			objResp=JSONReader.readJSON(getApplicationContext(),raltedexApp.getConfig().getProperty("server_url"),req.toString());
    			if(objResp==null)
    				return STATE_ERROR;
    			else if(objResp.has("user_login_status") && objResp.getInt("user_login_status")==0)
    			{
	    			Intent itemintent=new Intent();
	    			itemintent.setClass(PayActivity.this,LoginActivity.class);
	    			startActivity(itemintent);
	    			state=STATE_LOGIN;
    			}
    			else{
    				// Any parse failure in the Pay constructor lands in the catch below and yields
    				// STATE_ERROR.
    				pay=new Pay(objResp);
    				state=STATE_FINISH;
    			}			
    		}
    		catch(Exception e){
    			handleException(e);
    			state = STATE_ERROR;
    		}
    		
			return state;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				int state=result;
				// Dismissed before the switch so the dialog closes for every state.
				dialog.dismiss();
				switch(state)
				{
					case STATE_ERROR:
						{
							LayoutInflater factory = LayoutInflater.from(PayActivity.this);
							final View textEntryView = factory.inflate(R.layout.order_done_error, null);
							TextView order_content_view = (TextView)textEntryView.findViewById(R.id.content);
							order_content_view.setText("服务器数据返回异常.");
							AlertDialog dlg = new AlertDialog.Builder(PayActivity.this)
								    .setTitle("下单错误")
								    .setView(textEntryView)
								    .setPositiveButton(
								        "确定",
								        new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int whichButton) {
								            	
								            }
								        })
								    .create();
							dlg.show();													
						}					
						break;
					case STATE_FINISH: //成功请求
						//订单已支付
						if(pay.getPay_status()==1){ 
							done_cart_alert("下单成功",pay.getPay_info());
						}
						else{ // 未支付
							if(pay.getShow_pay_btn()==1){
								//使用支付
								if("malipay".equals(pay.getPay_code().toString()) || "Malipay".equals(pay.getPay_code().toString())){
									pay_btn.setText("支付宝支付("+pay.getPay_money_format()+")");
								}
								else if("wtenpay".equals(pay.getPay_code().toString()) || "Wtenpay".equals(pay.getPay_code().toString())){
									pay_btn.setText("财付通WEB支付("+pay.getPay_money_format()+")");
								}
								else if("mchinapay".equals(pay.getPay_code().toString()) || "Mchinapay".equals(pay.getPay_code().toString())){
									pay_btn.setText("银联支付("+pay.getPay_money_format()+")");
								}
								else{
									pay_btn.setText("现在去支付("+pay.getPay_money_format()+")");
								}
								pay_btn.setVisibility(View.VISIBLE);
								pay_btn.setOnClickListener(onPayClickListener);
							}
							else{ // 仅仅显示支付号码
								pay_btn.setVisibility(View.GONE);
							}
						}
						
						// Views are filled only on success; pay_info is rendered as HTML.
						order_sn.setText(pay.getOrder_sn());
						order_money.setText(pay.getPay_money_format());
						pay_info.setText(Html.fromHtml(pay.getPay_info()));
						break;
				}
				// Reattached after every state, including error and login.
				pay_btn.setOnClickListener(onPayClickListener);
			}
			catch(Exception e){
				
			}

			
		}
	}
    
    // ----------------------------------------------- CheckOrderStatusTask (检查订单状态)
    class CheckOrderStatusTask extends AsyncTask<String,Void,Integer>
    {
    	private static final int STATE_FINISH = 1;		// 完成状态
	    private static final int STATE_ERROR = 0;			// 出错状态
	    private static final int STATE_LOGIN = 2;			// 未登录,已转到登录页
	    JSONObject objResp=null;
	    private Dialog dialog;
		@Override
		protected void onPreExecute() {
			try {
				//取消之前正在执行的异步任务
				if(currentTask!=null)currentTask.cancel(true);
			}catch (Exception e) { }
			//设置当前正在执行的异步任务，在Activity中有使用到。
			currentTask=this;
			dialog = new RaltedexMessage(PayActivity.this).showLoading("正在检查订单状态...");		
			
		}
		@Override
		protected Integer doInBackground(String... params) {
			
			int state = STATE_ERROR;
			// Callers pass exactly one string, the out_trade_no taken from the payer result.
			String out_trade_no=params[0];
			try{
    			JSONObject req=new JSONObject();
    			req.put("act","check_order_status");
    			req.put("email",raltedexApp.getUser_name());
    			req.put("pwd", raltedexApp.getUser_pwd());
    			req.put("out_trade_no", out_trade_no);
    			objResp=JSONReader.readJSON(getApplicationContext(),raltedexApp.getConfig().getProperty("server_url"),req.toString());
	            if(objResp==null)
	                return STATE_ERROR;
	            else if(objResp.has("user_login_status") && objResp.getInt("user_login_status")==0)
	            {
		    		Intent itemintent=new Intent();
		    		itemintent.setClass(PayActivity.this,LoginActivity.class);
		    		startActivity(itemintent);
		    		state=STATE_LOGIN;
	            }
	            else{
	            	state=STATE_FINISH;
	            }                
    		}
    		catch(Exception e){
    			handleException(e);
    			state = STATE_ERROR;
    		}
    		
			return state;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				int state=result;
				try {
					dialog.dismiss();
					{
						switch(state)
						{
							case STATE_ERROR:
								{
									new RaltedexMessage(PayActivity.this).alert("订单状态检查出错", "服务器数据返回出错");
								}					
								break;
							case STATE_FINISH: //成功请求
								// A reply without "info" throws JSONException, which is printed
								// and no dialog appears.
								done_cart_alert("下单成功",objResp.getString("info"));
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			catch(Exception e){
				
			}

			
		}
	}
	

    /**
     * 购物车完成动作
     * @param title
     * @param info
     */
    public void done_cart_alert(String title,String info)
    {    	
    	// Inflates order_done with the given text; pressing OK clears the cart list and finishes
    	// with result 1.
    	LayoutInflater factory = LayoutInflater.from(PayActivity.this);
		final View textEntryView = factory.inflate(R.layout.order_done, null);
		TextView order_content_view = (TextView)textEntryView.findViewById(R.id.content);
		order_content_view.setText(info);
		AlertDialog dlg = new AlertDialog.Builder(PayActivity.this)
			    .setTitle(title)
			    .setView(textEntryView)
			    .setPositiveButton(
			        "确定",
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	raltedexApp.getCartList().clear();
			            	Intent tmpIntent=new Intent();
							// The intent is only handed back as result data through setResult, not
							// started.
							tmpIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							tmpIntent.setClass(PayActivity.this, MyOrderActivity.class);
							setResult(1, tmpIntent);
							finish();
			            }
			        })
			    .create();
		dlg.show();
    }
	//=================支付按钮监听
	private View.OnClickListener onPayClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Detached so repeated taps are ignored while dispatching; every branch reattaches
				// it before returning.
				pay_btn.setOnClickListener(null);
				String payment_code=pay.getPay_code();
				
				// Codes compare case-insensitively here, unlike the label choice in PayOrderTask.
				if("malipay".equalsIgnoreCase(payment_code))  //==========================支付宝支付
				{
						alipay_pay(pay.getMalipay());
				}
				else if("Mchinapay".equalsIgnoreCase(payment_code)){ // =================银联支付
					ylstart(pay.getYlpay());		
				}
				else if("wtenpay".equalsIgnoreCase(payment_code)){ // =================wtenpay WEB支付
					String getWtenpayUrl = raltedexApp.getConfig().getProperty("server_url");
					// A server_url ending in mapi/index.php becomes
					// …/wtenpay_web/wtenpayapi.php?order_id=12&out_trade_no=T1 for order 12 and
					// trade T1; a URL without that text passes through unchanged.
					getWtenpayUrl = getWtenpayUrl.replace("mapi/index.php","wtenpay_web/wtenpayapi.php?order_id="+order_id+"&out_trade_no="+pay.getWtenpay().getOut_trade_no());
					
					Intent itemintent = new Intent();
					itemintent.setClass(getApplicationContext(), HomeHeadURLActivity.class);
					itemintent.putExtra("url", getWtenpayUrl);
					itemintent.putExtra("order_id", order_id);
					startActivity(itemintent);
					pay_btn.setOnClickListener(onPayClickListener);
					// Returns early because the listener has already been restored.
					return;
				}
				else if("mtenpay".equalsIgnoreCase(payment_code)){ // =================mtenpay
					new RaltedexMessage(PayActivity.this).alert("无效的支付方式", "无效的支付方式:"+payment_code);
				}
				else if("mcod".equalsIgnoreCase(payment_code)){ // =================cod 货到付款
					// The mcod code needs no payment step and goes straight to the completion
					// alert.
					done_cart_alert("下单成功",pay.getPay_info());
				}
				else{
					new RaltedexMessage(PayActivity.this).alert("无效的支付方式", "无效的支付方式:"+payment_code);
				}		
				pay_btn.setOnClickListener(onPayClickListener);
			}
	};
	

	private View.OnClickListener onClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			 
				if(v.getId() == R.id.back_order_list_btn){ // 返回订单列表
					Intent intent = new Intent();
					// Reorder-to-front brings an existing order list forward instead of stacking a
					// new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(PayActivity.this, MyOrderActivity.class);
					startActivity(intent);
					finish();
				}
				else if(v.getId() == R.id.back_order_detail_btn){ // 返回订单详情
					Intent itemintent=new Intent();
					itemintent.setClass(PayActivity.this,MyOrderDetailActivity.class);
					itemintent.putExtra("id", order_id);
					startActivity(itemintent);
					finish();
				 
				}			
			}
	    };
	//=================支付宝支付
    private ProgressDialog mProgress = null;
    /**
     * Shared by ylstart's startActivityForResult and the switch in onActivityResult.
     */
    private final int REQUESTCODE_PAYMENT = 1 ;
    /**
     * Receives the payer's result on the main thread; what 1 matches the value passed to msp.pay
     * in alipay_pay.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	try{
        		String strRet = (String) msg.obj;
                switch (msg.what)
                {
                    case 1:
                        // Closes the progress dialog opened in alipay_pay once a result arrives.
                        closeProgress();
                        BaseHelper.log(TAG, strRet);
                        try
                        {
                            // 获取交易状态码，具体状态代码请参看文档
                        	ResultChecker resultChecker = new ResultChecker(strRet);
                    		// Either isPayOk or a result status of "9000" starts
                    		// CheckOrderStatusTask with the out_trade_no; the server's answer then
                    		// decides the final message.
                    		if(resultChecker.isPayOk()){
                        		CheckOrderStatusTask task=new CheckOrderStatusTask();
                        		task.execute(new String[] { resultChecker.getValue("out_trade_no") });
                        	}
                    		else{
                    			if("9000".equalsIgnoreCase(resultChecker.getResultStatus())){
                    				CheckOrderStatusTask task = new CheckOrderStatusTask();
                    				task.execute(new String[] { resultChecker.getValue("out_trade_no") });
                    			}
                    			else{
                    				// Otherwise checkSign returning 1 shows the sign-failure text,
                    				// and any other value shows the result's memo.
                    				if (resultChecker.checkSign() == 1)
                            		{
                            			BaseHelper.showDialog(PayActivity.this, "提示", getResources()
                            					.getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
                            		}
                            		else
                            			BaseHelper.showDialog(PayActivity.this, "提示", resultChecker.getMemo(),
                            					R.drawable.infoicon);
                    			}
                    		}
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // If the result cannot be parsed, the raw result string is shown
                            // instead.
                            BaseHelper.showDialog(PayActivity.this, "提示", strRet, R.drawable.infoicon);
                        }                    	
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
    };
	/**
	 * Leaves quietly when detectMobile_sp reports false, and shows a dialog when the order data is
	 * null.
	 */
	public void alipay_pay(Malipay malipay) {

		/*
		 * 检查是否已经安装支付宝手机控件
		 * Retrieve the mobile security payment service object reference
		 */
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

		// start pay for this order.
		if (malipay == null) {
			BaseHelper.showDialog(this, "提示", "无效的支付参数", R.drawable.infoicon);
			return;
		}
		try {
			
			// 准备通知商户服务器的参数
			// prepare the parameters for notice server
			String orderInfo = malipay.getOrder_spec(); // 下单数据_订单号等
			String strsign = malipay.getSign(); // 下单签名

			// Appends the server-made signature to the order spec, e.g. spec S and sign G give
			// S&sign="G"&sign_type="RSA".
			String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
					+ "sign_type=" + "\"" + "RSA" + "\"";

			MobileSecurePayer msp = new MobileSecurePayer();
			// The progress dialog is shown only when pay returns true; the outcome later arrives
			// in mHandler.
			boolean bRet = msp.pay(info, mHandler, 1, this);
			if(bRet){
				//需要先关闭前一个进度框
				closeProgress();
				mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
			}
		} catch (Exception ex) {
			// Any exception while starting the payment only shows a short toast.
			Toast.makeText(PayActivity.this, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(Malipay malipay) 
	{
        // Builds quoted key="value" pairs joined by &; total_fee is printed through doubleValue,
        // so 12.5 becomes "12.5".
        String strOrderInfo = "partner=" + "\"" +  malipay.getPartner()+ "\"";
        strOrderInfo += "&seller=" + "\"" +  malipay.getSeller() + "\""; 
        strOrderInfo += "&out_trade_no=" + "\"" +  malipay.getOut_trade_no() + "\"";
        strOrderInfo += "&subject=" + "\"" +  malipay.getSubject() + "\"";
        strOrderInfo += "&body=" + "\"" +  malipay.getBody() + "\"";
        strOrderInfo += "&total_fee=" + "\"" +  malipay.getTotal_fee().doubleValue() + "\"";
        strOrderInfo += "&notify_url=" + "\"" +  malipay.getNotify_url() + "\"";
		return strOrderInfo;
	}
	

	
	/**
	 * close the progress bar 关闭进度框
	 */
	void closeProgress() {
		// The reference is cleared after dismissing, so later calls find null and do nothing.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 取消对话框时按返回键处理
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		/**
		 * Activity that receives the simulated key press.
		 */
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Forwards a cancelled dialog to the activity as a back key press with a null event.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	

	private void showHttpDialog(){
		// Created once and reused on later calls.
		if(dialog==null){
		dialog = new ProgressDialog(PayActivity.this);
		dialog.setMessage("请稍等。。。");
		dialog.setCancelable(true);
		}
		dialog.show();
	}

	private void ylstart(Mchinapay mchinapay) {
		try 
		{
			showHttpDialog();
			String lauchPayXml=new String(mchinapay.getLanchPayxml());
			System.out.println("lauchPayXml:" + lauchPayXml);
			// The plugin activity reads its settings and the launch XML from the "bundler" extra.
			Intent intent = new Intent(this, LoadingActivity.class);
			Bundle bundler = new Bundle();
			bundler.putInt("ServerType", 1); // int serverType,
			// 服务器选择：0-测试服务器，1-生产服务器
			bundler.putInt("PaymentType", 0); // int paymentType,
			// 支付通道选择：0-以手机详细终端号为前缀的支付通道
			bundler.putInt("PaymentMode", 1); // int paymentMode,
			// 支付模式选择：1-正常模式，0-演示模式
			bundler.putString("xml", lauchPayXml);
			intent.putExtra("bundler", bundler);
			intent.setAction("android.intent.action.VIEW");
			// The result comes back to onActivityResult under REQUESTCODE_PAYMENT.
			startActivityForResult(intent, REQUESTCODE_PAYMENT);
			// The wait dialog closes as soon as the plugin is launched, and also on failure in the
			// catch.
			dialog.dismiss();
		} catch (Exception e) {
			dialog.dismiss();
		}
	}
}
