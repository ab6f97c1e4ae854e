package com.pritevio.common.web.sms;

import java.util.Map;

/** SMS 서비스의 기반: 메시지 문구와 발송 건을 만든다. */
public abstract class AbsSmsService {

	public abstract SmsVo makeSms(Object... args);

	public abstract String makeMessage(String phoneNo, String smsType, Map<String, Object> info) throws Exception;
}
