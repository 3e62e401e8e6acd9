/*
 * Pays the launch order in steps, each run by OpenUPOMP on its own thread and answered through a
 * Reply that posts to the handler: init, card list, card choice, SMS code, an image code when the
 * init reply asks for one, then pay submit. onCreate copies the launch bundle into Configure's
 * statics before calling init, which reads them. cardList and bindId carry the user's choice from
 * the list click to the pay click. Only a payment result, good or failed, finishes the activity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.lordavo.plugin.unionpay.decoder.CardDetailDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayOrderResultEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.OpenUPOMP;
import cn.com.lordavo.plugin.unionpay.system.OpenUPOMPInterface;
import cn.com.lordavo.plugin.unionpay.xml.PayResultFormatter;

import com.raltedex.tuan.tongzituan.R;

/**
 * Pays the launch order (extra "bundler": ServerType, PaymentType, PaymentMode, xml) with a card the
 * gateway holds for this device; finishes with RESULT_OK and the pay result xml (extra "xml").
 */
public class LoadingActivity extends Activity {
	/**
	 * Handler message codes; a failure arrives as FAILED with the failing step in arg1, e.g. a
	 * failed pay submit is FAILED with arg1 PAID.
	 */
	private static final int FAILED = 0, INITED = 1, CARDS = 2, SMS_SENT = 3, IMAGE = 4, PAID = 5;
	private OpenUPOMP upomp;
	/**
	 * The launch xml, kept so the pay click can send it again as paySubmit's card xml.
	 */
	private String xml;
	private String bindId;
	/**
	 * Set by the CARDS message; its order matches the list rows, which onItemClick indexes by
	 * position.
	 */
	private List<CardInfoEntity> cardList;
	private TextView msg;
	private ListView cards;
	private EditText sms;
	private EditText code;
	private ImageView image;
	private Button pay;

	// The callbacks come on the tasks' threads; this handler runs their results on the main thread.
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case INITED:
				// Empty login name and user id; the merchant order id comes from the launch order
				// parsed in onCreate before init.
				upomp.getCardList("", "", Configure.mLanchPayOrderEntity.getMerchantOrderId(), new Reply(CARDS));
				break;
			case CARDS:
				cardList = (List<CardInfoEntity>) m.obj;
				List<String> names = new ArrayList<String>();
				for (CardInfoEntity card : cardList) {
					names.add(card.getPan() + " " + card.getMobileNumber());
				}
				cards.setAdapter(new ArrayAdapter<String>(LoadingActivity.this, android.R.layout.simple_list_item_1, names));
				msg.setText("请选择银行卡");
				break;
			case SMS_SENT:
				msg.setText("短信验证码已发送");
				// Pay becomes usable once an SMS code has been sent, and the click disables it
				// again.
				pay.setEnabled(true);
				// Flag set from the Init reply; when it is off no image code is fetched and the
				// code field's text is still sent as typed.
				if (Configure.isPayValiteCodeShow) {
					upomp.getImageCode(new Reply(IMAGE));
				}
				break;
			case IMAGE:
				image.setImageBitmap((Bitmap) m.obj);
				image.setVisibility(View.VISIBLE);
				code.setVisibility(View.VISIBLE);
				break;
			case PAID:
				finishWith((String) m.obj);
				break;
			default:
				String[] failure = (String[]) m.obj;
				// A failed pay still finishes with RESULT_OK, handing back a result xml built from
				// the code and description; a failure at any other step only shows the description
				// and leaves the screen open.
				if (m.arg1 == PAID) {
					PayOrderResultEntity result = new PayOrderResultEntity();
					result.setRespCode(failure[0]);
					result.setRespDesc(failure[1]);
					finishWith(PayResultFormatter.format(result));
				} else {
					msg.setText(failure[1]);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upomp_loading);
		msg = (TextView) findViewById(R.id.upomp_msg);
		cards = (ListView) findViewById(R.id.upomp_cards);
		sms = (EditText) findViewById(R.id.upomp_sms);
		code = (EditText) findViewById(R.id.upomp_code);
		image = (ImageView) findViewById(R.id.upomp_image);
		pay = (Button) findViewById(R.id.upomp_pay);
		cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's bind id is kept for the pay click; tapping another card
				// requests a new SMS code.
				bindId = cardList.get(position).getBindId();
				upomp.getSmsCode(bindId, new Reply(SMS_SENT));
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay.setEnabled(false);
				msg.setText("正在支付...");
				// Both code fields are read at click time; bindId is the last card tapped.
				upomp.paySubmit("", "", bindId, xml, sms.getText().toString(), code.getText().toString(), new Reply(PAID));
			}
		});

		Bundle bundler = getIntent().getBundleExtra("bundler");
		// These must be in Configure before init runs, since PluginInitializer reads ServerType to
		// pick the url and PaymentType and PaymentMode for Init.Req.
		Configure.ServerType = bundler.getInt("ServerType");
		Configure.PaymentType = bundler.getInt("PaymentType");
		Configure.PaymentMode = bundler.getInt("PaymentMode");
		xml = bundler.getString("xml");
		// Parsed before init so the INITED step can read the merchant order id.
		Configure.mLanchPayOrderEntity = new CardDetailDecoder().parse(xml);
		upomp = new OpenUPOMP(this);
		// The serial is the current time in milliseconds as text; init stores it as
		// Configure.pluginSerialNo.
		upomp.init(String.valueOf(System.currentTimeMillis()), new Reply(INITED));
	}

	private void finishWith(String resultXml) {
		setResult(RESULT_OK, new Intent().putExtra("xml", resultXml));
		finish();
	}

	/** Posts a task's answer to the handler; step is the message of a plain Success() and marks a failure. */
	private class Reply implements OpenUPOMPInterface.InitInterface, OpenUPOMPInterface.GetCardListInterface,
			OpenUPOMPInterface.GetSMSCodeInterface, OpenUPOMPInterface.GetIMAGECodeInterface,
			OpenUPOMPInterface.GetPaySubmitInterface {
		private final int step;

		Reply(int step) {
			this.step = step;
		}

		public void Success() {
			handler.sendEmptyMessage(step);
		}

		public void Success(List<CardInfoEntity> list) {
			handler.obtainMessage(CARDS, list).sendToTarget();
		}

		public void Success(Bitmap bitmap) {
			handler.obtainMessage(IMAGE, bitmap).sendToTarget();
		}

		public void Success(String payResultXml) {
			handler.obtainMessage(PAID, payResultXml).sendToTarget();
		}

		public void Failed(String code, String desc) {
			handler.obtainMessage(FAILED, step, 0, new String[] {code, desc}).sendToTarget();
		}
	}
}
