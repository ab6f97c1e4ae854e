// 폼을 보내고 JSON 응답의 status를 본다: 성공하면 next로 가고(없으면 새로고침), 실패하면 메시지를 띄운다.
function submitJson(form, next) {
	return sendJson(form.action, new FormData(form), next);
}

function sendJson(url, body, next) {
	fetch(url, { method: 'POST', body: body })
		.then(function (res) { return res.json(); })
		.then(function (data) {
			if (data.status && data.status.code === 'SUCCESS') {
				if (next) location.href = next; else location.reload();
			} else {
				alert(data.status ? data.status.message : 'FAIL');
			}
		});
	return false;
}

// 로그아웃 링크도 JSON 응답을 본다: 관리자는 로그인 화면으로, 사용자 사이트는 메인 화면으로 간다.
document.addEventListener('click', function (e) {
	var link = e.target.closest('a[href$="/logout.do"]');
	if (!link) return;
	e.preventDefault();
	sendJson(link.href, null, link.pathname.indexOf('/adm/') === 0 ? '/adm/' : link.pathname.replace(/logout\.do$/, 'main.do'));
});
