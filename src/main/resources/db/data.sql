-- 기초 데이터: 회원이 하나도 없을 때(처음 시작할 때)만 넣는다. 스크립트 전체가 한 문장이다.
-- 관리자 admin / admin1234!, 사용자 user / user1234! (비밀번호는 SHA-256(아이디 + 비밀번호))
BEGIN NOT ATOMIC
IF NOT EXISTS (SELECT 1 FROM tb_member) THEN

INSERT INTO tb_code (se, cd1, vl1, sort_no) VALUES
('DEPT_LEVEL', 'ORG', '기관', 1), ('DEPT_LEVEL', 'DEPT', '부서', 2), ('DEPT_LEVEL', 'TEAM', '팀', 3),
('MEMBER_TYPE', 'A', '관리자', 1), ('MEMBER_TYPE', 'U', '사용자', 2),
('MEMBER_LEVEL', 'NORMAL', '일반회원', 1), ('MEMBER_LEVEL', 'ADMIN', '관리자', 2),
('MEM_STATUS', 'ACTIVE', '정상', 1), ('MEM_STATUS', 'STOP', '정지', 2),
('PERSON_REG_TYPE', 'SELF', '본인가입', 1), ('PERSON_REG_TYPE', 'ADMIN', '관리자등록', 2),
('TR_ID', 'LIST', '목록', 1), ('TR_ID', 'VIEW', '조회', 2), ('TR_ID', 'CREATE', '등록', 3), ('TR_ID', 'UPDATE', '수정', 4),
('TR_ID', 'DELETE', '삭제', 5), ('TR_ID', 'UPLOAD', '업로드', 6), ('TR_ID', 'DOWNLOAD', '다운로드', 7),
('FUNC_ID', 'AUTH_MNG', '권한관리', 1), ('FUNC_ID', 'CODE_MNG', '코드관리', 2), ('FUNC_ID', 'MENU_MNG', '메뉴관리', 3),
('FUNC_ID', 'MEM_MNGR', '회원관리', 4), ('FUNC_ID', 'MEM_ADM_MNGR', '관리자관리', 5), ('FUNC_ID', 'DEPT_MNG', '부서관리', 6),
('FUNC_ID', 'BOARD_MNG', '게시판관리', 7), ('FUNC_ID', 'CNTS_MNG', '컨텐츠관리', 8), ('FUNC_ID', 'ROLE_MNG', '역할관리', 9),
('PERMIT_IP', '127\\.0\\.0\\.1', '로컬(IPv4)', 1), ('PERMIT_IP', '0:0:0:0:0:0:0:1', '로컬(IPv6)', 2),
('SITE_CD', 'adm', '관리자사이트', 1), ('SITE_CD', 'ko', '사용자사이트', 2),
('MENU_PSTN', 'TOP_GUEST', '상단(비로그인)', 1), ('MENU_PSTN', 'TOP_MEM', '상단(로그인)', 2), ('MENU_PSTN', 'TOP', '주메뉴', 3),
('MENU_PSTN', 'LEFT', '좌측메뉴', 4), ('MENU_PSTN', 'BOTTOM', '하단메뉴', 5),
('MENU_TYPE', 'URL', '링크', 1), ('MENU_TYPE', 'GROUP', '메뉴묶음', 2),
('PSTG_YN', 'Y', '게시', 1), ('PSTG_YN', 'N', '미게시', 2),
('CNTS_ID', 'INTRO', '사이트소개', 1),
('BOARD_TYPE', 'BBS', '일반게시판', 1),
('BOARD_PREV_AFT_FLAG', 'Y', '이전/다음글 사용', 1), ('BOARD_PREV_AFT_FLAG', 'N', '이전/다음글 미사용', 2),
('BOARD_OPEN_FLAG', 'Y', '비밀글 허용', 1), ('BOARD_OPEN_FLAG', 'N', '비밀글 미허용', 2),
('BOARD_CMNT_FLAG', 'Y', '댓글 사용', 1), ('BOARD_CMNT_FLAG', 'N', '댓글 미사용', 2),
('BOARD_RPLY_FLAG', 'Y', '답글 사용', 1), ('BOARD_RPLY_FLAG', 'N', '답글 미사용', 2),
('BOARD_OPEN_YN', 'Y', '공개', 1), ('BOARD_OPEN_YN', 'N', '비밀글', 2),
('BOARD_NTC_FLAG', 'Y', '공지', 1), ('BOARD_NTC_FLAG', 'N', '일반', 2);

INSERT INTO tb_dept (dept_idx, up_dept_idx, dept_name, dept_level, dept_depth) VALUES
(1, 0, '본사', 'ORG', 1), (2, 1, '경영지원부', 'DEPT', 2), (3, 2, '인사팀', 'TEAM', 3), (4, 1, '개발부', 'DEPT', 2);

INSERT INTO tb_member (member_idx, login_id, login_pwd, member_nm, member_type, member_level, mem_status, person_reg_type, org_idx, dept_idx) VALUES
(1, 'admin', SHA2(CONCAT('admin', 'admin1234!'), 256), '관리자', 'A', 'ADMIN', 'ACTIVE', 'ADMIN', 1, 2),
(2, 'user', SHA2(CONCAT('user', 'user1234!'), 256), '사용자', 'U', 'NORMAL', 'ACTIVE', 'SELF', 1, 4);

INSERT INTO tb_role (role_id, role_nm, role_dc) VALUES (1, '전체권한', '모든 기능의 모든 권한'), (2, '사용자', '권한 없음');
INSERT INTO tb_role_auth SELECT 1, cd1, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y' FROM tb_code WHERE se = 'FUNC_ID';
INSERT INTO tb_member_role (member_idx, role_id) VALUES (1, 1), (2, 2);

INSERT INTO tb_menu (menu_id, up_menu_id, menu_nm, menu_type, menu_depth, sort_no, site_cd, menu_pstn, lnkg_url_addr) VALUES
('A_MYINFO', NULL, '내정보', 'URL', 1, 1, 'adm', 'TOP_MEM', '/adm/myPage/myInfo.do'),
('A_LOGOUT', NULL, '로그아웃', 'URL', 1, 2, 'adm', 'TOP_MEM', '/adm/logout.do'),
('A_LOGIN', NULL, '로그인', 'URL', 1, 1, 'adm', 'TOP_GUEST', '/adm/login.do'),
('A_MAIN', NULL, '관리자 메인', 'URL', 1, 1, 'adm', 'TOP', '/adm/main.do'),
('A_SYS', NULL, '시스템관리', 'GROUP', 1, 1, 'adm', 'LEFT', NULL),
('A_CODE', 'A_SYS', '코드관리', 'URL', 2, 1, 'adm', 'LEFT', '/adm/codeMng/index.do'),
('A_MENU', 'A_SYS', '메뉴관리', 'URL', 2, 2, 'adm', 'LEFT', '/adm/menuMng/index.do'),
('A_AUTH', 'A_SYS', '권한관리', 'URL', 2, 3, 'adm', 'LEFT', '/adm/authMng/index.do'),
('A_ROLE', 'A_SYS', '역할관리', 'URL', 2, 4, 'adm', 'LEFT', '/adm/roleMng/index.do'),
('A_PGM', 'A_SYS', '프로그램관리', 'URL', 2, 5, 'adm', 'LEFT', '/adm/pgmMng/index.do'),
('A_MEMBER', NULL, '회원관리', 'GROUP', 1, 2, 'adm', 'LEFT', NULL),
('A_MEM', 'A_MEMBER', '회원관리', 'URL', 2, 1, 'adm', 'LEFT', '/adm/memMng/index.do'),
('A_MANAGER', 'A_MEMBER', '관리자관리', 'URL', 2, 2, 'adm', 'LEFT', '/adm/memMng/manager.do'),
('A_DEPT', 'A_MEMBER', '부서관리', 'URL', 2, 3, 'adm', 'LEFT', '/adm/deptMng/index.do'),
('A_SITE', NULL, '사이트관리', 'GROUP', 1, 3, 'adm', 'LEFT', NULL),
('A_BOARD_MNG', 'A_SITE', '게시판관리', 'URL', 2, 1, 'adm', 'LEFT', '/adm/boardMng/index.do'),
('A_CNTS', 'A_SITE', '컨텐츠관리', 'URL', 2, 2, 'adm', 'LEFT', '/adm/cntsMng/index.do'),
('A_BOARD_ITEM', NULL, '게시판', 'GROUP', 1, 4, 'adm', 'LEFT', NULL),
('A_USER_SITE', NULL, '사용자사이트', 'URL', 1, 1, 'adm', 'BOTTOM', '/ko/index.do'),
('K_LOGIN', NULL, '로그인', 'URL', 1, 1, 'ko', 'TOP_GUEST', '/ko/login.do'),
('K_LOGOUT', NULL, '로그아웃', 'URL', 1, 1, 'ko', 'TOP_MEM', '/ko/logout.do'),
('K_MAIN', NULL, '홈', 'URL', 1, 1, 'ko', 'TOP', '/ko/main.do'),
('K_NOTICE', NULL, '공지사항', 'URL', 1, 2, 'ko', 'TOP', '/ko/board/notice/list.do'),
('K_BOARD', NULL, '게시판', 'GROUP', 1, 1, 'ko', 'LEFT', NULL),
('K_BOARD_NOTICE', 'K_BOARD', '공지사항', 'URL', 2, 1, 'ko', 'LEFT', '/ko/board/notice/list.do'),
('K_ADM', NULL, '관리자', 'URL', 1, 1, 'ko', 'BOTTOM', '/adm/index.do');

INSERT INTO tb_menu_level (menu_id, member_level)
SELECT menu_id, 'ADMIN' FROM tb_menu WHERE menu_pstn = 'LEFT'
UNION ALL SELECT menu_id, 'NORMAL' FROM tb_menu WHERE site_cd = 'ko' AND menu_pstn = 'LEFT';

INSERT INTO tb_board (board_id, board_name, board_type, prev_aft_flag, open_flag, cmnt_flag, rply_flag) VALUES
('NOTICE', '공지사항', 'BBS', 'Y', 'Y', 'Y', 'Y');

INSERT INTO tb_cnts (cnts_id, cnts_cn, active_yn) VALUES ('INTRO', '<p>사이트 소개</p>', 'Y');

END IF;
END
