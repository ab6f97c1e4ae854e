<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<p>관리자 메인입니다. 왼쪽 메뉴에서 관리할 항목을 고르세요.</p>
<p><a href="/adm/resetMemoryPool.do">메모리 풀 다시 읽기</a></p>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
