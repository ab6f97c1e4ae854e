package com.pritevio.common.web.service;

import com.pritevio.common.web.MorenAbstractMapper;
import com.pritevio.common.web.core.MemberVo;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 회원(관리자 A, 사용자 U)과 회원의 역할. 삭제는 만료(expr_dt)로 한다.
 */
@Service
public class MemberService extends MorenAbstractMapper {

	/** 아이디, 암호화된 비밀번호, 회원유형이 맞는 살아있는 회원 */
	public MemberVo getMemberLoginInfo(MemberVo memberVo) {
		return selectOne("member.selectLoginMember", memberVo);
	}

	/** page(Page)로 나눈 목록. memberCount는 전체 건수. */
	public List<MemberVo> getMemberList(Map<String, Object> param) {
		return selectList("member.selectMemberList", param);
	}

	/** memberIdx(와 memberType이 있으면 그 유형)의 회원 */
	public MemberVo getMemberInfo(MemberVo memberVo) {
		return selectOne("member.selectMember", memberVo);
	}

	/** 회원의 유효한 역할(roleId, roleNm) */
	public List<Map<String, Object>> getMemberRoleList(int memberIdx) {
		return selectList("member.selectMemberRoleList", memberIdx);
	}

	public int updateMemberInfo(MemberVo memberVo) {
		return update("member.updateMember", memberVo);
	}

	public MemberVo insertMemberInfo(MemberVo memberVo) {
		insert("member.insertMember", memberVo);
		return memberVo;
	}

	/** roleIds("1,2")의 역할 중 아직 없는 것을 준다. */
	public int insertMemberRoles(Map<String, Object> param) {
		return insert("member.insertMemberRoles", roleParam(param));
	}

	/** roleIds("1,2")에 없는 유효한 역할을 만료한다. */
	public int expireMemberRoles(Map<String, Object> param) {
		return update("member.expireMemberRoles", roleParam(param));
	}

	private Map<String, Object> roleParam(Map<String, Object> param) {
		Map<String, Object> p = new LinkedHashMap<>(param);
		String roleIds = (String) param.get("roleIds");
		p.put("roleIdList", roleIds == null || roleIds.trim().isEmpty() ? List.of() : Arrays.asList(roleIds.trim().split("\\s*,\\s*")));
		return p;
	}

	public int getMemberIdCount(String loginId) {
		return selectOne("member.selectMemberIdCount", loginId);
	}

	public int expireMember(int memberIdx) {
		return update("member.expireMember", memberIdx);
	}

	public int updateMemberPw(MemberVo memberVo) {
		return update("member.updateMemberPw", memberVo);
	}
}
