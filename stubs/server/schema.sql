-- Tables of the backend's replacement (H2, identifiers kept as written). Each area appends its own section.

-- area: account (users, menu rights, app versions)
CREATE TABLE t_user (
  T_USER_ID VARCHAR(64) PRIMARY KEY,
  T_USER_NAME VARCHAR(64) NOT NULL UNIQUE,
  T_USER_PWD VARCHAR(64) NOT NULL,
  T_USER_RNAME VARCHAR(64),
  DWNAME VARCHAR(128),
  GL_CID VARCHAR(16),
  GL_SXQID VARCHAR(16),
  GL_XZID VARCHAR(16)
);
CREATE TABLE t_menu (
  T_MENU_ID VARCHAR(64) PRIMARY KEY,
  T_MENU_NAME VARCHAR(64),
  uri VARCHAR(128),
  menutype VARCHAR(8)
);
CREATE TABLE t_user_menu (
  T_USER_ID VARCHAR(64),
  T_MENU_ID VARCHAR(64)
);
CREATE TABLE t_app_version (
  id INT AUTO_INCREMENT PRIMARY KEY,
  versionNumber VARCHAR(16),
  downloadLink VARCHAR(256),
  updatedInstructions VARCHAR(512)
);

-- area: regions (root "01", county 4 characters, town 6, village 8)
CREATE TABLE t_dq (
  T_DQ_ID VARCHAR(16) PRIMARY KEY,
  T_DQ_NUMBER VARCHAR(16),
  T_DQ_NAME VARCHAR(64),
  T_DQ_SNUM VARCHAR(16),
  T_DQ_XNUM VARCHAR(16),
  T_DQ_TYPE VARCHAR(8)
);

-- area: staff (shared by the personal centre and dispatch): one staff record per user, and their positions
CREATE TABLE t_staff (
  id VARCHAR(64) PRIMARY KEY,
  usid VARCHAR(64),
  sname VARCHAR(64),
  sex VARCHAR(4),
  age VARCHAR(8),
  email VARCHAR(128),
  qq VARCHAR(32),
  phone VARCHAR(32),
  face_src VARCHAR(256)
);
CREATE TABLE t_dbzr (
  id INT AUTO_INCREMENT PRIMARY KEY,
  usid VARCHAR(64),
  dwname VARCHAR(128),
  bmname VARCHAR(128),
  zwname VARCHAR(128)
);

-- area: replies (shared by article comments and topic comments; keyed by the comment id T_WZPL_ID; T_HF_TYPE 1 text, 2 voice)
CREATE TABLE t_wzpl_hf (
  ID VARCHAR(64) PRIMARY KEY,
  T_WZPL_ID VARCHAR(64),
  T_USER_ID VARCHAR(64),
  T_WZPL_CONTENT VARCHAR(2000),
  T_HF_TYPE VARCHAR(4),
  T_HF_DATE TIMESTAMP
);

-- area: topics (干群共商 topics of a module and category; their comments, text type 1 or voice type 2 with content = stored path; replies go to t_wzpl_hf)
CREATE TABLE t_ht (
  htid VARCHAR(64) PRIMARY KEY,
  MODULE_ID VARCHAR(16),
  lb VARCHAR(16),
  title VARCHAR(256),
  nr VARCHAR(4000),
  T_USER_ID VARCHAR(64),
  sj TIMESTAMP,
  djl INT DEFAULT 0
);
CREATE TABLE t_ht_pl (
  plid VARCHAR(64) PRIMARY KEY,
  htid VARCHAR(64),
  T_USER_ID VARCHAR(64),
  content VARCHAR(2000),
  type VARCHAR(4),
  T_PL_TYPE VARCHAR(4),
  tsj TIMESTAMP
);

-- area: platforms (扶贫云平台 J4-J9): platforms by region, their columns, articles with click counts, comments and their likes per user
CREATE TABLE t_ypt (
  T_YPT_ID VARCHAR(64) PRIMARY KEY,
  T_YPT_NAME VARCHAR(128),
  T_DW_DQNUM VARCHAR(16),
  T_SQR_ID VARCHAR(64),
  T_YPT_CJSJ VARCHAR(20)
);
CREATE TABLE t_ypt_lm (
  T_YPT_LM_ID VARCHAR(64) PRIMARY KEY,
  T_YPT_ID VARCHAR(64),
  T_YPT_LM_NAME VARCHAR(64),
  T_YPT_LM_PX INT
);
CREATE TABLE t_ypt_lm_wz (
  T_YPT_LM_WZ_ID VARCHAR(64) PRIMARY KEY,
  T_YPT_LM_ID VARCHAR(64),
  T_YPT_ID VARCHAR(64),
  T_YPT_LM_WZ_TITLE VARCHAR(256),
  T_YPT_LM_WZ_TITLE2 VARCHAR(256),
  T_YPT_LM_WZ_ZY VARCHAR(1000),
  T_YPT_LM_WZ_NR CLOB,
  T_YPT_LM_WZ_ZYTP VARCHAR(512),
  T_YPT_LM_WZ_FBSJ VARCHAR(20),
  T_YPT_LM_WZ_DJL INT DEFAULT 0,
  T_YPT_LM_WZ_ZXFWSJ TIMESTAMP,
  T_USER_ID VARCHAR(64),
  T_CREATE_DATE TIMESTAMP
);
CREATE TABLE t_ypt_wzpl (
  ID VARCHAR(64) PRIMARY KEY,
  T_YPT_LM_WZ_ID VARCHAR(64),
  T_USER_ID VARCHAR(64),
  T_YPT_PL_CONTENT VARCHAR(2000),
  T_PL_TYPE VARCHAR(4),
  ISNM VARCHAR(4),
  T_CREATE_DATE TIMESTAMP
);
CREATE TABLE t_ypt_wzpl_dz (
  ID VARCHAR(64) PRIMARY KEY,
  T_WZPL_ID VARCHAR(64),
  T_YPT_LM_WZ_ID VARCHAR(64),
  T_USER_ID VARCHAR(64),
  T_TYPE VARCHAR(4),
  T_CREATE_DATE TIMESTAMP
);

-- area: msjd (民生监督 J14-J19): statute groups (1 党内法规制度, 2 国家脱贫攻坚法制法规) and their categories, policy contents,
-- warning notices (警钟长鸣) by region, units by county, projects (responsible persons = user ids, joined to t_staff),
-- project groups, progress reports
CREATE TABLE ms_statute (
  STATUTEID VARCHAR(16) PRIMARY KEY,
  STATUTENAME VARCHAR(64)
);
CREATE TABLE ms_statute_class (
  SID VARCHAR(64) PRIMARY KEY,
  STATUTEID VARCHAR(16),
  SCLASSIFICATION VARCHAR(64),
  SORT INT
);
CREATE TABLE ms_policy (
  CID VARCHAR(64) PRIMARY KEY,
  SID VARCHAR(64),
  CCONTENTNAME VARCHAR(256),
  ABSTRACTS VARCHAR(1000),
  CCONTENT CLOB,
  CTIME TIMESTAMP
);
CREATE TABLE ms_jzalarm (
  JZID VARCHAR(64) PRIMARY KEY,
  T_DW_DQNUM VARCHAR(16),
  JZTITLENAME VARCHAR(256),
  JZZTCONTENT CLOB,
  JZTIME TIMESTAMP
);
CREATE TABLE ms_dw (
  T_DW_ID VARCHAR(64) PRIMARY KEY,
  T_DW_NAME VARCHAR(128),
  T_DQ_ID VARCHAR(16)
);
CREATE TABLE ms_project (
  xmid VARCHAR(64) PRIMARY KEY,
  xmname VARCHAR(256),
  xmnd VARCHAR(8),
  XMT_DQ_ID VARCHAR(16),
  XMT_DQ1_ID VARCHAR(16),
  XMT_DQ2_ID VARCHAR(16),
  XMT_DW_ID VARCHAR(64),
  XMBNUMBER VARCHAR(64),
  XMWYBH VARCHAR(64),
  XMZXMZ VARCHAR(64),
  XMZJMX VARCHAR(512),
  XMFZR VARCHAR(64),
  XMSTARTTIME VARCHAR(20),
  XMWCTIME VARCHAR(20),
  XMSFJG VARCHAR(4),
  XMPROGRESS VARCHAR(64),
  XMJGTIME VARCHAR(20),
  XMCZZJ DECIMAL(12,2),
  XMZCZJ DECIMAL(12,2),
  XMZHZJ DECIMAL(12,2),
  XMDXZJ DECIMAL(12,2),
  XMFGNHS INT,
  XMFGRS INT,
  XMFZPGNHS INT,
  XMFZPGRSKS INT,
  XMCZZJHENR VARCHAR(1000),
  XMSSDW VARCHAR(128),
  XMHPWH VARCHAR(128),
  ZRR VARCHAR(64),
  ZRR1 VARCHAR(64),
  ZRR2 VARCHAR(64),
  ZRR3 VARCHAR(64),
  XMJD VARCHAR(32),
  XMWD VARCHAR(32),
  XMJWD_USID VARCHAR(64),
  XMJWD_TIME TIMESTAMP
);
CREATE TABLE ms_projectgl (
  GID VARCHAR(64),
  GROUPNAME VARCHAR(128),
  xmid VARCHAR(64)
);
CREATE TABLE ms_projectprogress (
  JDID VARCHAR(64) PRIMARY KEY,
  XMID VARCHAR(64),
  DWID VARCHAR(64),
  USID VARCHAR(64),
  REPORTPK VARCHAR(2000),
  XMPROGRESS VARCHAR(64),
  JDFIGURE VARCHAR(1000),
  JDREPORTTIME TIMESTAMP
);

-- area: collect (资料采集 J20-J24): poor households by village (t_pkh_szd = village id) with home coordinates, their
-- members (t_pkhcy_hzgx '户主' names the household; headimg = stored path), relocated households (region ids of the old
-- home, resettlement site) with pre-move coordinates, helpers (units from ms_dw) paired with households, the pairings'
-- help records and photos (jfurl = stored path)
CREATE TABLE t_pkh (
  t_pkh_id VARCHAR(64) PRIMARY KEY,
  t_pkh_szxian VARCHAR(16),
  t_pkh_szzen VARCHAR(16),
  t_pkh_szcun VARCHAR(16),
  t_pkh_address VARCHAR(256),
  pkty VARCHAR(64),
  t_pkh_jd VARCHAR(32),
  t_pkh_wd VARCHAR(32),
  t_pkh_jwd_usid VARCHAR(64),
  t_pkh_jwd_time TIMESTAMP
);
CREATE TABLE t_pkhcy (
  t_pkhcy_id VARCHAR(64) PRIMARY KEY,
  t_pkhcy_pkhid VARCHAR(64),
  t_pkhcy_name VARCHAR(64),
  t_pkhcy_sex VARCHAR(4),
  t_pkhcy_age VARCHAR(8),
  t_pkhcy_hzgx VARCHAR(16),
  t_pkhcy_headimg VARCHAR(256),
  t_pkhcy_px INT
);
CREATE TABLE t_ydbq_azd (
  azdid VARCHAR(64) PRIMARY KEY,
  azdname VARCHAR(128),
  t_azd_jd VARCHAR(32),
  t_azd_wd VARCHAR(32)
);
CREATE TABLE t_ydbq_bqnh (
  id VARCHAR(64) PRIMARY KEY,
  name VARCHAR(64),
  sfz VARCHAR(32),
  mz VARCHAR(16),
  sj VARCHAR(32),
  jtrk VARCHAR(8),
  jtpjsr VARCHAR(16),
  xxwh VARCHAR(16),
  pklx VARCHAR(32),
  niandu VARCHAR(8),
  xian VARCHAR(16),
  xiangzhen VARCHAR(16),
  cun VARCHAR(16),
  qcdid VARCHAR(16),
  azdid VARCHAR(64),
  azfs VARCHAR(32),
  zfmj VARCHAR(16),
  gd VARCHAR(16),
  ld VARCHAR(16),
  fzcs VARCHAR(256),
  bz VARCHAR(256),
  hzid VARCHAR(64),
  jd VARCHAR(32),
  wd VARCHAR(32),
  jwd_usid VARCHAR(64),
  jwd_time TIMESTAMP
);
CREATE TABLE t_jdbf_ry (
  jdbf_id VARCHAR(64) PRIMARY KEY,
  jdbf_name VARCHAR(64),
  jdbf_zw VARCHAR(64),
  jdbf_jb VARCHAR(32),
  jdbf_dw VARCHAR(64),
  jdbf_phone VARCHAR(32),
  jdbf_sfzh VARCHAR(32)
);
CREATE TABLE t_jdbf (
  zjid VARCHAR(64) PRIMARY KEY,
  jdbfid VARCHAR(64),
  jdbf_id VARCHAR(64),
  pkhid VARCHAR(64),
  nhsx VARCHAR(32),
  jdbf_time VARCHAR(20),
  dqtiem VARCHAR(20)
);
CREATE TABLE t_jdbfcs (
  bfcsid VARCHAR(64) PRIMARY KEY,
  zjid VARCHAR(64),
  bfcsn VARCHAR(256),
  bfqk VARCHAR(2000),
  sj TIMESTAMP
);
CREATE TABLE t_jdbf_img (
  jfid VARCHAR(64) PRIMARY KEY,
  zjid VARCHAR(64),
  jfurl VARCHAR(256),
  sj TIMESTAMP
);
-- area: image (图片资料 J25-J26): picture modules (t_imagemk_name as the app sends it) and their types in order, and the
-- pictures linked to an object (t_image_glid = household t_pkh_id, relocation id, progress JDID; t_image_url = stored path)
CREATE TABLE t_imagemk (
  t_imagemk_id VARCHAR(64) PRIMARY KEY,
  t_imagemk_name VARCHAR(64)
);
CREATE TABLE t_imagemktype (
  t_imagemktype_id VARCHAR(64) PRIMARY KEY,
  t_imagemktype_mkid VARCHAR(64),
  t_imagemktype_name VARCHAR(64),
  t_imagemktype_px INT
);
CREATE TABLE t_image (
  t_image_id VARCHAR(64) PRIMARY KEY,
  t_image_glid VARCHAR(64),
  t_image_type VARCHAR(64),
  t_image_sm VARCHAR(256),
  t_image_url VARCHAR(256),
  t_image_tjr VARCHAR(64),
  t_image_date TIMESTAMP
);

-- area: dispatch (指挥调度 J27-J30): command structures by region (t_zhtx) and their members (t_zhtx_cy: js 1 组长,
-- 2 副组长, 3 成员; ryid = t_staff.id), instructions (t_zhiling, sender fsr = t_staff.id) with their recipients
-- (t_zhiling_jsr, jsr = t_staff.id), geo records (t_mygeo: a user's place, a village T_DQ_ID, and its time)
CREATE TABLE t_zhtx (
  zhtxid VARCHAR(64) PRIMARY KEY,
  dqid VARCHAR(16),
  zhtxname VARCHAR(128)
);
CREATE TABLE t_zhtx_cy (
  id VARCHAR(64) PRIMARY KEY,
  zhtxid VARCHAR(64),
  ryid VARCHAR(64),
  js VARCHAR(4),
  title VARCHAR(64),
  px INT
);
CREATE TABLE t_zhiling (
  zlid VARCHAR(64) PRIMARY KEY,
  nr VARCHAR(2000),
  fsr VARCHAR(64),
  fsdate TIMESTAMP
);
CREATE TABLE t_zhiling_jsr (
  id INT AUTO_INCREMENT PRIMARY KEY,
  zlid VARCHAR(64),
  jsr VARCHAR(64)
);
CREATE TABLE t_mygeo (
  id VARCHAR(64) PRIMARY KEY,
  usid VARCHAR(64),
  cunid VARCHAR(16),
  dtime TIMESTAMP
);

-- area: personal (J31-J35; the profile uses t_staff / t_dbzr): magazine issues (T_ZYTP_TYPE '1' 遵义扶贫杂志, '2' 专刊;
-- T_ZYTP_FBR = publishing user; T_ZYTP_FJ = the issue's file, which names its pages), the issues' pages in order, and
-- the scorecard rows (per county T_DQ_ID and year: indicator, unit, plan, done)
CREATE TABLE t_zytp (
  T_ZYTP_ID VARCHAR(64) PRIMARY KEY,
  T_ZYTP_TYPE VARCHAR(8),
  T_ZYTP_TITLE VARCHAR(256),
  T_ZYTP_TITLEIMG VARCHAR(256),
  T_ZYTP_ZHAIYAO VARCHAR(1000),
  T_ZYTP_FBDATE VARCHAR(20),
  T_ZYTP_FBR VARCHAR(64),
  T_ZYTP_FJ VARCHAR(256)
);
CREATE TABLE t_zytp_page (
  T_ZYTP_FJ VARCHAR(256),
  T_PAGE_NO INT,
  T_PAGE_TITLE VARCHAR(256),
  T_PAGE_NR VARCHAR(4000)
);
CREATE TABLE t_cjd (
  id VARCHAR(64) PRIMARY KEY,
  T_DQ_ID VARCHAR(16),
  cjd_nd VARCHAR(8),
  cjd_zb VARCHAR(64),
  cjd_dw VARCHAR(16),
  cjd_jh DECIMAL(12,2),
  cjd_wc DECIMAL(12,2),
  cjd_px INT
);
