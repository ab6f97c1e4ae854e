<%@ include file="/WEB-INF/jsp/cmmn/board/cmntReplyForm.layer.jspf"%>
