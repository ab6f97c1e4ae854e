<%@ include file="/WEB-INF/jsp/cmmn/board/cmntModForm.layer.jspf"%>
