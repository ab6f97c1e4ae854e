<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<p><a href="/adm/pgmMng/addPgmPop.do">프로그램 등록</a></p>
<form action="/adm/pgmMng/removePgm.do" method="post" onsubmit="return submitJson(this)">
<table>
<tr><th></th><th>프로그램 ID</th><th>기능</th><th>동작</th><th>메뉴</th></tr>
<tbody id="pgmList"></tbody>
</table>
<button type="submit">선택 삭제</button>
</form>
<script>
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
fetch('/adm/pgmMng/getPgmList.do').then(function (r) { return r.json(); }).then(function (d) {
	document.getElementById('pgmList').innerHTML = d.pgmList.map(function (p) {
		var q = new URLSearchParams({ service: p.service, boardId: p.boardId, method: p.method });
		return '<tr><td><input type="checkbox" name="pgmId" value="' + esc(p.service + '.' + p.boardId + '.' + p.method) + '"></td>'
			+ '<td><a href="/adm/pgmMng/modPgmPop.do?' + esc(q) + '">' + esc(p.programId) + '</a></td>'
			+ '<td>' + esc(p.funcId) + '</td><td>' + esc(p.trId) + '</td><td>' + esc(p.menuId) + '</td></tr>';
	}).join('');
});
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
