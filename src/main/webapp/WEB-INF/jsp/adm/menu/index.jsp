<%@ include file="/WEB-INF/jsp/cmmn/header.jspf"%>
<form id="f" onsubmit="return loadTree()">
	사이트 <select name="siteCd"></select> 위치 <select name="menuPstn"></select>
	레벨 <select name="memberLevel"><option value="">전체</option></select> <button>조회</button>
	연결할 레벨 <select name="linkLevel"></select>
</form>
<p><a href="#" onclick="location.href='/adm/menuMng/addMenuPop.do?siteCd='+f.siteCd.value;return false">메뉴 추가</a></p>
<ul id="tree"></ul>
<script>
var f = document.getElementById('f');
function json(url, body) { return fetch(url, body ? { method: 'POST', body: body } : {}).then(function (r) { return r.json(); }); }
[['getSiteCd', 'siteCd', 'siteCd'], ['getMenuPstn', 'menuPstn', 'menuPstn'], ['getMemberLevel', 'memberLevel', 'memberLevel', 'linkLevel']].forEach(function (s) {
	json('/co/main/' + s[0] + '.do').then(function (d) {
		d[s[1]].forEach(function (c) { s.slice(2).forEach(function (n) { f.elements[n].add(new Option(c.vl1, c.cd1)); }); });
	});
});
function loadTree() {
	json('/co/main/getMenuTree.do?' + new URLSearchParams(new FormData(f))).then(function (d) {
		var ul = document.getElementById('tree'); ul.innerHTML = ''; addItems(ul, d.menuList);
	});
	return false;
}
function act(li, text, url, target, level) {
	var b = document.createElement(url ? 'button' : 'a');
	b.textContent = text;
	if (!url) b.href = target;
	else b.onclick = function () {
		var fd = new FormData(); fd.append('menuId', target);
		if (level) fd.append('memberLevel', f.elements.linkLevel.value);
		json(url, fd).then(function (d) { if (d.status.code !== 'SUCCESS') alert(d.status.message); loadTree(); });
	};
	li.append(' ', b);
}
function addItems(ul, list) {
	(list || []).forEach(function (m) {
		var li = document.createElement('li'), sub = document.createElement('ul');
		li.textContent = m.menuNm + ' (' + m.menuId + ')';
		act(li, '수정', null, '/adm/menuMng/modMenuPop.do?menuId=' + m.menuId);
		act(li, '하위메뉴 추가', null, '/adm/menuMng/addMenuPop.do?siteCd=' + m.siteCd + '&menuId=' + m.menuId);
		act(li, '삭제', '/adm/menuMng/removeMenu.do', m.menuId);
		act(li, '레벨 연결', '/adm/menuMng/addMenuToLevel.do', m.menuId, true);
		act(li, '레벨 해제', '/adm/menuMng/removeMenuFromLevel.do', m.menuId, true);
		li.append(sub); addItems(sub, m.subMenuList); ul.append(li);
	});
}
</script>
<%@ include file="/WEB-INF/jsp/cmmn/footer.jspf"%>
