/*
 * Supplies SMS text for AbsSmsService: makeMessage knows only the DEMO type, returns a fixed test
 * message, and throws for any other smsType; makeSms always returns null.
 */
package com.pritevio.cmmn.service;

import com.pritevio.common.web.sms.AbsSmsService;
import com.pritevio.common.web.sms.SmsVo;

import java.util.Map;

public class CoSmsService extends AbsSmsService {

	@Override
	public SmsVo makeSms(Object... args) {
		return null;
	}

	@Override
	public String makeMessage(String phoneNo, String smsType, Map<String, Object> info) throws Exception {
		String message = null;
		if ("DEMO".equals(smsType)) {
			message = "[장애인버스지원관리시스템] SMS 테스트 메시지입니다.";
		} else {
			throw new Exception("smsType[" + smsType + "] is not defined.");
		}
		return message;
	}
}
