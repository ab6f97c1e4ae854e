package com.pritevio.common.web.sms;

/** 발송할 SMS 한 건. 첫 커밋에는 보내는 곳이 없어 담는 값도 없다. */
public class SmsVo {
}
