/*
 * Defines one callback pair per OpenUPOMP call. The Success overloads differ in their parameters,
 * so a single class can implement all five, as LoadingActivity.Reply does.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.graphics.Bitmap;

import java.util.List;

import cn.com.lordavo.plugin.unionpay.entity.CardInfoEntity;

/** Callbacks of OpenUPOMP; they are called on the task's own thread. */
public interface OpenUPOMPInterface {
	interface InitInterface {
		/**
		 * InitInterface and GetSMSCodeInterface share this signature, so an implementer of both
		 * can't tell the calls apart and must be told which step it stands for.
		 */
		void Success();
		void Failed(String code, String desc);
	}

	interface GetCardListInterface {
		void Success(List<CardInfoEntity> cards);
		void Failed(String code, String desc);
	}

	interface GetSMSCodeInterface {
		void Success();
		void Failed(String code, String desc);
	}

	interface GetIMAGECodeInterface {
		void Success(Bitmap image);
		void Failed(String code, String desc);
	}

	interface GetPaySubmitInterface {
		void Success(String payResultXml);
		void Failed(String code, String desc);
	}
}
