package com.pritevio.common.web.core;

import java.util.Map;

import org.springframework.beans.DirectFieldAccessor;

/**
 * 요청 파라미터 Map의 값을 같은 이름의 필드에 넣는 VO 기반. 빈 문자열은 문자열 필드에만 넣는다.
 */
public abstract class BaseVo {

	public void setMap(Map<String, Object> map) {
		DirectFieldAccessor accessor = new DirectFieldAccessor(this);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String name = entry.getKey();
			if (!accessor.isWritableProperty(name)) continue;
			if ("".equals(entry.getValue()) && accessor.getPropertyType(name) != String.class) continue;
			accessor.setPropertyValue(name, entry.getValue());
		}
	}
}
