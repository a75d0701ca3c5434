-- Seed rows of the backend's replacement. Each area appends its own section.

-- area: account. Passwords are all 123456.
INSERT INTO t_user VALUES ('1', 'admin', '123456', '管理员', '遵义市扶贫办', '01010101', '0101', '010101');
INSERT INTO t_user VALUES ('2', 'zhangsan', '123456', '驻村干部', '汇川区高坪镇', '01010101', '0101', '010101');
INSERT INTO t_user VALUES ('3', 'lisi', '123456', '帮扶责任人', '红花岗区扶贫办', '01020101', '0102', '010201');
INSERT INTO t_menu VALUES ('m1', '贫困户', 't_pkh/pkh.do', 'pc');
INSERT INTO t_menu VALUES ('m2', '项目', 'pagems_itementry.do', 'pc');
INSERT INTO t_menu VALUES ('m3', '易地扶贫搬迁', 't_ydbq/t_ydfp_bqnh.do', 'pc');
INSERT INTO t_menu VALUES ('m4', '结对帮扶', 'jdbf/page_jdbf_m.do', 'pc');
INSERT INTO t_menu VALUES ('m5', '手机菜单', 'app/home.do', 'app');
INSERT INTO t_user_menu VALUES ('1', 'm1');
INSERT INTO t_user_menu VALUES ('1', 'm2');
INSERT INTO t_user_menu VALUES ('1', 'm3');
INSERT INTO t_user_menu VALUES ('1', 'm4');
INSERT INTO t_user_menu VALUES ('2', 'm1');
INSERT INTO t_user_menu VALUES ('2', 'm3');
INSERT INTO t_user_menu VALUES ('2', 'm5');
INSERT INTO t_app_version (versionNumber, downloadLink, updatedInstructions) VALUES ('1.0', 'upload/app/zyfp-1.0.apk', '首个版本');

-- area: regions
INSERT INTO t_dq VALUES ('01', '01', '遵义市', '0', '', '1');
INSERT INTO t_dq VALUES ('0101', '0101', '汇川区', '01', '', '2');
INSERT INTO t_dq VALUES ('0102', '0102', '红花岗区', '01', '', '2');
INSERT INTO t_dq VALUES ('010101', '010101', '高坪镇', '0101', '', '3');
INSERT INTO t_dq VALUES ('010102', '010102', '团泽镇', '0101', '', '3');
INSERT INTO t_dq VALUES ('010201', '010201', '深溪镇', '0102', '', '3');
INSERT INTO t_dq VALUES ('01010101', '01010101', '高坪村', '010101', '', '4');
INSERT INTO t_dq VALUES ('01010102', '01010102', '新民村', '010101', '', '4');
INSERT INTO t_dq VALUES ('01020101', '01020101', '深溪村', '010201', '', '4');

-- area: staff
INSERT INTO t_staff VALUES ('s1', '1', '王管理', '男', '45', 'admin@zyfp.example', '10001', '13800000001', NULL);
INSERT INTO t_staff VALUES ('s2', '2', '张三', '男', '32', 'zhangsan@zyfp.example', '10002', '13800000002', NULL);
INSERT INTO t_staff VALUES ('s3', '3', '李四', '女', '28', 'lisi@zyfp.example', '10003', '13800000003', NULL);
INSERT INTO t_dbzr (usid, dwname, bmname, zwname) VALUES ('1', '遵义市扶贫办', '综合科', '主任');
INSERT INTO t_dbzr (usid, dwname, bmname, zwname) VALUES ('2', '汇川区高坪镇', '扶贫站', '驻村干部');
INSERT INTO t_dbzr (usid, dwname, bmname, zwname) VALUES ('3', '红花岗区扶贫办', '帮扶科', '帮扶责任人');

-- area: topics. Module 1 / category 1 is the home screen's 干群共商 page (11 topics, one more than a page); ht12 is another category.
INSERT INTO t_ht VALUES ('ht01', '1', '1', '产业扶贫项目如何带动贫困户增收', '今年全市安排产业扶贫项目资金2.3亿元。请大家谈谈项目选择、利益联结和贫困户参与方面的经验与问题。', '1', '2018-03-20 09:00:00', 15);
INSERT INTO t_ht VALUES ('ht02', '1', '1', '易地扶贫搬迁后续扶持怎么做', '搬迁群众入住后的就业、就学、就医如何保障？欢迎驻村干部和群众代表发言。', '1', '2018-03-18 10:30:00', 9);
INSERT INTO t_ht VALUES ('ht03', '1', '1', '驻村帮扶工作经验交流', '请各驻村工作队分享入户走访、建档立卡和帮扶措施落实的做法。', '2', '2018-03-15 14:00:00', 22);
INSERT INTO t_ht VALUES ('ht04', '1', '1', '教育扶贫资助政策解读', '学前教育到高等教育各阶段的资助标准和申请流程。', '1', '2018-03-12 08:20:00', 6);
INSERT INTO t_ht VALUES ('ht05', '1', '1', '农村危房改造进度讨论', '各乡镇危房改造开工和竣工情况，存在哪些困难？', '3', '2018-03-10 16:45:00', 4);
INSERT INTO t_ht VALUES ('ht06', '1', '1', '健康扶贫“先诊疗后付费”落实情况', '贫困患者县域内住院先诊疗后付费执行中的问题与建议。', '1', '2018-03-08 11:10:00', 7);
INSERT INTO t_ht VALUES ('ht07', '1', '1', '扶贫小额信贷使用与风险防控', '小额信贷如何用好、用活，同时防范还款风险。', '2', '2018-03-05 09:40:00', 3);
INSERT INTO t_ht VALUES ('ht08', '1', '1', '农村电商助力农产品销售', '高坪镇蔬菜通过电商平台销售的做法，值得推广吗？', '2', '2018-03-02 15:00:00', 12);
INSERT INTO t_ht VALUES ('ht09', '1', '1', '生态护林员岗位设置讨论', '护林员选聘、考核和补助发放，大家有什么看法？', '3', '2018-02-27 10:00:00', 5);
INSERT INTO t_ht VALUES ('ht10', '1', '1', '村集体经济发展路径', '如何盘活村集体资产资源，壮大村集体经济？', '1', '2018-02-24 09:30:00', 8);
INSERT INTO t_ht VALUES ('ht11', '1', '1', '脱贫户巩固提升措施', '已脱贫户如何防止返贫，后续帮扶如何跟上？', '1', '2018-02-20 14:20:00', 2);
INSERT INTO t_ht VALUES ('ht12', '1', '2', '扶贫资金公示公告制度', '资金使用情况在村务公开栏公示的要求。', '1', '2018-02-18 09:00:00', 1);
INSERT INTO t_ht_pl VALUES ('htpl01', 'ht01', '2', '高坪村种植的蔬菜有合作社保底收购，贫困户每亩增收一千多元。', '1', '1', '2018-03-20 10:15:00');
INSERT INTO t_ht_pl VALUES ('htpl02', 'ht01', '3', '建议把项目资金更多投向有市场的特色产业，避免一哄而上。', '1', '1', '2018-03-21 08:40:00');
INSERT INTO t_ht_pl VALUES ('htpl03', 'ht03', '2', '我们每周入户走访两次，问题台账一户一本。', '1', '1', '2018-03-16 09:00:00');
INSERT INTO t_wzpl_hf VALUES ('hthf01', 'htpl01', '1', '经验很好，请整理成材料在全市推广。', '1', '2018-03-20 11:00:00');
INSERT INTO t_wzpl_hf VALUES ('hthf02', 'htpl01', '3', '深溪镇也想学习，能否介绍一下合作社的做法？', '1', '2018-03-20 15:30:00');

-- area: platforms (ordered newest first; T_DW_DQNUM is the platform's region)
INSERT INTO t_ypt VALUES ('ypt01', '遵义市扶贫云平台', '01', '1', '2017-01-10');
INSERT INTO t_ypt VALUES ('ypt02', '汇川区扶贫云平台', '0101', '1', '2017-02-15');
INSERT INTO t_ypt VALUES ('ypt03', '红花岗区扶贫云平台', '0102', '1', '2017-02-20');
INSERT INTO t_ypt VALUES ('ypt04', '高坪镇扶贫工作平台', '010101', '2', '2017-03-01');
INSERT INTO t_ypt VALUES ('ypt05', '团泽镇扶贫工作平台', '010102', '2', '2017-03-05');
INSERT INTO t_ypt VALUES ('ypt06', '深溪镇扶贫工作平台', '010201', '3', '2017-03-08');
INSERT INTO t_ypt VALUES ('ypt07', '高坪村驻村工作平台', '01010101', '2', '2017-04-01');
INSERT INTO t_ypt VALUES ('ypt08', '新民村驻村工作平台', '01010102', '2', '2017-04-03');
INSERT INTO t_ypt VALUES ('ypt09', '深溪村驻村工作平台', '01020101', '3', '2017-04-06');
INSERT INTO t_ypt VALUES ('ypt10', '汇川区产业扶贫平台', '0101', '1', '2017-05-10');
INSERT INTO t_ypt VALUES ('ypt11', '红花岗区教育扶贫平台', '0102', '3', '2017-05-18');
INSERT INTO t_ypt VALUES ('ypt12', '高坪镇易地搬迁平台', '010101', '2', '2017-06-02');
INSERT INTO t_ypt_lm VALUES ('lm0101', 'ypt01', '工作动态', 1);
INSERT INTO t_ypt_lm VALUES ('lm0201', 'ypt02', '工作动态', 1);
INSERT INTO t_ypt_lm VALUES ('lm0202', 'ypt02', '政策解读', 2);
INSERT INTO t_ypt_lm VALUES ('lm0203', 'ypt02', '帮扶成效', 3);
INSERT INTO t_ypt_lm VALUES ('lm0401', 'ypt04', '工作动态', 1);
INSERT INTO t_ypt_lm VALUES ('lm0402', 'ypt04', '通知公告', 2);
INSERT INTO t_ypt_lm VALUES ('lm0701', 'ypt07', '村务公开', 1);
INSERT INTO t_ypt_lm_wz VALUES ('wz01', 'lm0201', 'ypt02', '汇川区召开脱贫攻坚推进会', '部署下一阶段重点工作', '区委区政府召开全区脱贫攻坚推进会，部署春季攻势各项任务。', '<p>3月12日，汇川区召开脱贫攻坚推进会，总结前一阶段工作，部署春季攻势各项任务。</p><p>会议要求各镇（街道）对照问题清单逐项整改，确保按期完成。</p>', NULL, '2018-03-12', 36, NULL, '1', '2018-03-12 08:00:00');
INSERT INTO t_ypt_lm_wz VALUES ('wz02', 'lm0201', 'ypt02', '高坪镇开展贫困户入户核查', '逐户核实家庭收入', '高坪镇组织驻村干部对全镇贫困户开展入户核查。', '<p>高坪镇组织驻村干部对全镇贫困户开展入户核查，逐户核实家庭收入和“两不愁三保障”情况。</p>', NULL, '2018-03-20', 12, NULL, '2', '2018-03-20 08:00:00');
INSERT INTO t_ypt_lm_wz VALUES ('wz03', 'lm0202', 'ypt02', '易地扶贫搬迁政策问答', '搬迁对象、补助标准一问一答', '解读易地扶贫搬迁的对象认定、补助标准和后续扶持政策。', '<p>一、哪些人可以搬迁？居住在“一方水土养不起一方人”地区的建档立卡贫困户。</p><p>二、补助标准是多少？按人均住房补助和基础设施配套执行。</p>', NULL, '2018-02-28', 58, NULL, '1', '2018-02-28 08:00:00');
INSERT INTO t_ypt_lm_wz VALUES ('wz04', 'lm0203', 'ypt02', '新民村茶叶合作社带动42户增收', '产业扶贫见实效', '新民村茶叶合作社吸纳贫困户入股，去年户均增收3000余元。', '<p>新民村茶叶合作社采取“合作社+贫困户”模式，吸纳42户贫困户入股，去年户均增收3000余元。</p>', NULL, '2018-04-02', 21, NULL, '2', '2018-04-02 08:00:00');
INSERT INTO t_ypt_lm_wz VALUES ('wz05', 'lm0401', 'ypt04', '高坪镇召开驻村干部例会', '通报三月工作进度', '高坪镇召开驻村干部例会，通报三月份各村工作进度。', '<p>高坪镇召开驻村干部例会，通报三月份各村工作进度，安排四月重点工作。</p>', NULL, '2018-04-05', 5, NULL, '2', '2018-04-05 08:00:00');
INSERT INTO t_ypt_lm_wz VALUES ('wz06', 'lm0402', 'ypt04', '关于开展2018年度贫困户动态调整的通知', '各村于4月底前完成', '各村按程序开展贫困户动态调整，4月底前上报结果。', '<p>各村要按照“两评议两公示一比对一公告”程序开展贫困户动态调整，于4月底前上报镇扶贫站。</p>', NULL, '2018-04-08', 9, NULL, '2', '2018-04-08 08:00:00');
INSERT INTO t_ypt_wzpl VALUES ('pl01', 'wz01', '2', '会议部署很具体，我们村马上落实。', '1', '0', '2018-03-12 10:00:00');
INSERT INTO t_ypt_wzpl VALUES ('pl02', 'wz01', '3', '建议多关注因病致贫家庭。', '1', '1', '2018-03-12 11:30:00');
INSERT INTO t_ypt_wzpl VALUES ('pl03', 'wz01', '1', '请各镇于月底前报送落实情况。', '2', '0', '2018-03-13 09:00:00');
INSERT INTO t_ypt_wzpl VALUES ('pl04', 'wz01', '3', '红花岗区将组织帮扶干部学习会议精神。', '2', '0', '2018-03-13 14:00:00');
INSERT INTO t_ypt_wzpl VALUES ('pl05', 'wz02', '3', '核查要细，不漏一户。', '1', '0', '2018-03-21 08:30:00');
INSERT INTO t_ypt_wzpl_dz VALUES ('dz01', 'pl01', 'wz01', '1', '1', '2018-03-12 10:20:00');
INSERT INTO t_ypt_wzpl_dz VALUES ('dz02', 'pl01', 'wz01', '3', '1', '2018-03-12 11:00:00');
INSERT INTO t_ypt_wzpl_dz VALUES ('dz03', 'pl02', 'wz01', '2', '1', '2018-03-12 12:10:00');
INSERT INTO t_wzpl_hf VALUES ('hf01', 'pl01', '3', '我们村也在推进，互相学习。', '1', '2018-03-12 12:00:00');
INSERT INTO t_wzpl_hf VALUES ('hf02', 'pl01', '1', '请把落实情况及时上报。', '1', '2018-03-12 15:00:00');

-- area: msjd. Statute group 1 has categories S11/S12, group 2 has S21/S22/S23. Units dw01-dw03 are in 汇川区 (0101),
-- dw04/dw05 in 红花岗区 (0102). xm03 and xm05 are completed (XMSFJG 1). Responsible persons ZRR* are user ids.
INSERT INTO ms_statute VALUES ('1', '党内法规制度');
INSERT INTO ms_statute VALUES ('2', '国家脱贫攻坚法制法规');
INSERT INTO ms_statute_class VALUES ('S11', '1', '党章党规', 1);
INSERT INTO ms_statute_class VALUES ('S12', '1', '纪律规定', 2);
INSERT INTO ms_statute_class VALUES ('S21', '2', '法律', 1);
INSERT INTO ms_statute_class VALUES ('S22', '2', '地方性法规', 2);
INSERT INTO ms_statute_class VALUES ('S23', '2', '政策文件', 3);
INSERT INTO ms_policy VALUES ('c01', 'S11', '中国共产党章程', '党章是党的根本大法，是全党必须共同遵守的根本行为规范。', '<p>第一章 党员</p><p>第一条 年满十八岁的中国工人、农民、军人、知识分子和其他社会阶层的先进分子……可以申请加入中国共产党。</p>', '2017-10-24 10:00:00');
INSERT INTO ms_policy VALUES ('c02', 'S11', '关于新形势下党内政治生活的若干准则', '坚持党的基本路线，坚定理想信念，严明党的政治纪律。', '<p>开展严肃认真的党内政治生活，是我们党的优良传统和政治优势。</p>', '2016-10-27 10:00:00');
INSERT INTO ms_policy VALUES ('c03', 'S11', '中国共产党廉洁自律准则', '党员领导干部廉洁自律规范。', '<p>廉洁从政，自觉保持人民公仆本色。</p>', '2015-10-18 10:00:00');
INSERT INTO ms_policy VALUES ('c04', 'S12', '中国共产党纪律处分条例', '对侵害群众利益的违纪行为给予处分的规定。', '<p>第一百一十一条 在扶贫领域侵害群众利益的，给予警告或者严重警告处分。</p>', '2018-08-18 10:00:00');
INSERT INTO ms_policy VALUES ('c05', 'S12', '中国共产党问责条例', '对失职失责的党组织和党的领导干部进行问责。', '<p>党组织和党的领导干部违反党章和其他党内法规，应当予以问责。</p>', '2016-07-08 10:00:00');
INSERT INTO ms_policy VALUES ('c06', 'S21', '中华人民共和国农业法', '保障农业在国民经济中的基础地位。', '<p>第八十二条 国家扶持贫困地区改善经济发展条件，帮助进行经济开发。</p>', '2012-12-28 10:00:00');
INSERT INTO ms_policy VALUES ('c07', 'S22', '贵州省大扶贫条例', '贵州省扶贫开发工作的地方性法规。', '<p>第一条 为了推进大扶贫战略行动，坚决打赢脱贫攻坚战……制定本条例。</p>', '2016-09-30 10:00:00');
INSERT INTO ms_policy VALUES ('c08', 'S22', '贵州省扶贫开发条例', '规范扶贫开发工作，保障扶贫对象合法权益。', '<p>扶贫资金应当公开、透明，接受社会监督。</p>', '2013-03-29 10:00:00');
INSERT INTO ms_policy VALUES ('c09', 'S23', '关于打赢脱贫攻坚战三年行动的指导意见', '到2020年确保现行标准下农村贫困人口实现脱贫。', '<p>集中力量支持深度贫困地区脱贫攻坚。</p>', '2018-06-15 10:00:00');
INSERT INTO ms_jzalarm VALUES ('jz01', '0101', '汇川区通报2起扶贫领域侵害群众利益典型问题', '<p>高坪镇某村原村委会主任虚报冒领危房改造补助资金，受到党内严重警告处分。</p>', '2018-04-12 09:00:00');
INSERT INTO ms_jzalarm VALUES ('jz02', '0102', '红花岗区通报扶贫项目资金管理不规范问题', '<p>深溪镇某项目资金未按规定公示，相关责任人被诫勉谈话。</p>', '2018-03-28 09:00:00');
INSERT INTO ms_jzalarm VALUES ('jz03', '01', '遵义市纪委通报5起扶贫领域腐败和作风问题', '<p>各级党组织要以案为鉴，切实履行主体责任。</p>', '2018-03-15 09:00:00');
INSERT INTO ms_dw VALUES ('dw01', '汇川区扶贫开发办公室', '0101');
INSERT INTO ms_dw VALUES ('dw02', '汇川区农业农村局', '0101');
INSERT INTO ms_dw VALUES ('dw03', '汇川区交通运输局', '0101');
INSERT INTO ms_dw VALUES ('dw04', '红花岗区扶贫开发办公室', '0102');
INSERT INTO ms_dw VALUES ('dw05', '红花岗区水务局', '0102');
INSERT INTO ms_project (xmid, xmname, xmnd, XMT_DQ_ID, XMT_DQ1_ID, XMT_DQ2_ID, XMT_DW_ID, XMBNUMBER, XMWYBH, XMZXMZ, XMZJMX, XMFZR, XMSTARTTIME, XMWCTIME, XMSFJG, XMPROGRESS, XMJGTIME, XMCZZJ, XMZCZJ, XMZHZJ, XMDXZJ, XMFGNHS, XMFGRS, XMFZPGNHS, XMFZPGRSKS, XMCZZJHENR, XMSSDW, XMHPWH, ZRR, ZRR1, ZRR2, ZRR3) VALUES ('xm01', '高坪村蔬菜大棚产业项目', '2018', '0101', '010101', '01010101', 'dw02', 'HC2018-001', '520303201800001', '产业发展', '财政扶贫资金120万元，合作社自筹30万元', '刘建国', '2018-03-01', '2018-09-30', '0', '80%', NULL, 120, 30, 0, 0, 86, 312, 42, 150, '新建钢架蔬菜大棚60亩及配套滴灌设施', '高坪镇蔬菜专业合作社', '汇扶办发〔2018〕12号', '2', '1', NULL, NULL);
INSERT INTO ms_project (xmid, xmname, xmnd, XMT_DQ_ID, XMT_DQ1_ID, XMT_DQ2_ID, XMT_DW_ID, XMBNUMBER, XMWYBH, XMZXMZ, XMZJMX, XMFZR, XMSTARTTIME, XMWCTIME, XMSFJG, XMPROGRESS, XMJGTIME, XMCZZJ, XMZCZJ, XMZHZJ, XMDXZJ, XMFGNHS, XMFGRS, XMFZPGNHS, XMFZPGRSKS, XMCZZJHENR, XMSSDW, XMHPWH, ZRR, ZRR1, ZRR2, ZRR3) VALUES ('xm02', '新民村通组公路硬化工程', '2018', '0101', '010101', '01010102', 'dw03', 'HC2018-002', '520303201800002', '基础设施', '整合涉农资金85万元', '陈明', '2018-04-10', '2018-10-31', '0', '35%', NULL, 0, 0, 85, 0, 120, 436, 38, 131, '硬化通组公路4.2公里，路面宽4.5米', '汇川区交通运输局', '汇交发〔2018〕7号', '2', NULL, NULL, NULL);
INSERT INTO ms_project (xmid, xmname, xmnd, XMT_DQ_ID, XMT_DQ1_ID, XMT_DQ2_ID, XMT_DW_ID, XMBNUMBER, XMWYBH, XMZXMZ, XMZJMX, XMFZR, XMSTARTTIME, XMWCTIME, XMSFJG, XMPROGRESS, XMJGTIME, XMCZZJ, XMZCZJ, XMZHZJ, XMDXZJ, XMFGNHS, XMFGRS, XMFZPGNHS, XMFZPGRSKS, XMCZZJHENR, XMSSDW, XMHPWH, ZRR, ZRR1, ZRR2, ZRR3) VALUES ('xm03', '团泽镇农村人饮安全巩固提升工程', '2017', '0101', '010102', NULL, 'dw01', 'HC2017-015', '520303201700015', '基础设施', '财政扶贫资金46万元', '赵勇', '2017-05-02', '2017-11-30', '1', '100%', '2017-11-20', 46, 0, 0, 0, 210, 780, 65, 228, '新建蓄水池2座，铺设管网12公里', '团泽镇人民政府', '汇扶办发〔2017〕31号', '1', '2', NULL, NULL);
INSERT INTO ms_project (xmid, xmname, xmnd, XMT_DQ_ID, XMT_DQ1_ID, XMT_DQ2_ID, XMT_DW_ID, XMBNUMBER, XMWYBH, XMZXMZ, XMZJMX, XMFZR, XMSTARTTIME, XMWCTIME, XMSFJG, XMPROGRESS, XMJGTIME, XMCZZJ, XMZCZJ, XMZHZJ, XMDXZJ, XMFGNHS, XMFGRS, XMFZPGNHS, XMFZPGRSKS, XMCZZJHENR, XMSSDW, XMHPWH, ZRR, ZRR1, ZRR2, ZRR3) VALUES ('xm04', '深溪村精品水果种植项目', '2018', '0102', '010201', '01020101', 'dw04', 'HHG2018-003', '520302201800003', '产业发展', '财政扶贫资金60万元，扶贫小额信贷20万元', '王芳', '2018-02-20', '2018-12-31', '0', '50%', NULL, 60, 0, 0, 20, 64, 236, 30, 102, '种植精品水果200亩', '深溪村股份经济合作社', '红扶办发〔2018〕5号', '3', NULL, NULL, NULL);
INSERT INTO ms_project (xmid, xmname, xmnd, XMT_DQ_ID, XMT_DQ1_ID, XMT_DQ2_ID, XMT_DW_ID, XMBNUMBER, XMWYBH, XMZXMZ, XMZJMX, XMFZR, XMSTARTTIME, XMWCTIME, XMSFJG, XMPROGRESS, XMJGTIME, XMCZZJ, XMZCZJ, XMZHZJ, XMDXZJ, XMFGNHS, XMFGRS, XMFZPGNHS, XMFZPGRSKS, XMCZZJHENR, XMSSDW, XMHPWH, ZRR, ZRR1, ZRR2, ZRR3) VALUES ('xm05', '深溪镇小型农田水利设施建设', '2017', '0102', '010201', NULL, 'dw05', 'HHG2017-009', '520302201700009', '基础设施', '财政扶贫资金38万元', '周涛', '2017-03-15', '2017-09-30', '1', '100%', '2017-09-25', 38, 0, 0, 0, 150, 520, 41, 146, '新修灌溉渠道3.5公里', '红花岗区水务局', '红水发〔2017〕14号', '3', '1', NULL, NULL);
INSERT INTO ms_projectgl VALUES ('g1', '产业扶贫项目组', 'xm01');
INSERT INTO ms_projectgl VALUES ('g1', '产业扶贫项目组', 'xm04');
INSERT INTO ms_projectgl VALUES ('g2', '基础设施项目组', 'xm02');
INSERT INTO ms_projectgl VALUES ('g2', '基础设施项目组', 'xm03');
INSERT INTO ms_projectgl VALUES ('g2', '基础设施项目组', 'xm05');
INSERT INTO ms_projectprogress VALUES ('jd01', 'xm01', 'dw02', '2', '大棚钢架已全部安装完成，正在铺设棚膜。', '60%', '', '2018-04-10 16:20:00');
INSERT INTO ms_projectprogress VALUES ('jd02', 'xm01', 'dw02', '2', '棚膜铺设完成，首批辣椒苗已定植。', '80%', 'upload/msjd/jd02_1.jpg,upload/msjd/jd02_2.jpg', '2018-05-02 10:05:00');
INSERT INTO ms_projectprogress VALUES ('jd03', 'xm02', 'dw03', '2', '路基整平完成1.5公里。', '35%', '', '2018-05-20 09:30:00');
INSERT INTO ms_projectprogress VALUES ('jd04', 'xm03', 'dw01', '1', '工程已通过竣工验收，群众用上安全水。', '100%', '', '2017-11-20 15:00:00');

-- area: collect. Households pkh01-pkh03 in 汇川区 (pkh01/pkh02 高坪村, pkh03 新民村), pkh04 in 红花岗区 深溪村; only pkh01
-- has home coordinates. Relocations yd01-yd03; pairings zj01-zj03 (zj01 has two help records and a photo).
INSERT INTO t_pkh VALUES ('pkh01', '0101', '010101', '01010101', '高坪村一组12号', '因病致贫', '106.93412', '27.73215', '2', '2018-03-02 10:20:00');
INSERT INTO t_pkh VALUES ('pkh02', '0101', '010101', '01010101', '高坪村三组5号', '缺技术', NULL, NULL, NULL, NULL);
INSERT INTO t_pkh VALUES ('pkh03', '0101', '010101', '01010102', '新民村大坝组8号', '因学致贫', NULL, NULL, NULL, NULL);
INSERT INTO t_pkh VALUES ('pkh04', '0102', '010201', '01020101', '深溪村河边组3号', '因残致贫', NULL, NULL, NULL, NULL);
INSERT INTO t_pkhcy VALUES ('cy0101', 'pkh01', '王德明', '1', '58', '户主', NULL, 1);
INSERT INTO t_pkhcy VALUES ('cy0102', 'pkh01', '李秀英', '2', '55', '配偶', NULL, 2);
INSERT INTO t_pkhcy VALUES ('cy0103', 'pkh01', '王小军', '1', '26', '之子', NULL, 3);
INSERT INTO t_pkhcy VALUES ('cy0201', 'pkh02', '陈光荣', '1', '47', '户主', NULL, 1);
INSERT INTO t_pkhcy VALUES ('cy0202', 'pkh02', '陈丽', '2', '19', '之女', NULL, 2);
INSERT INTO t_pkhcy VALUES ('cy0301', 'pkh03', '刘大富', '1', '62', '户主', NULL, 1);
INSERT INTO t_pkhcy VALUES ('cy0401', 'pkh04', '赵桂兰', '2', '66', '户主', NULL, 1);
INSERT INTO t_ydbq_azd VALUES ('azd01', '高坪镇易地扶贫搬迁安置点', '106.95120', '27.71033');
INSERT INTO t_ydbq_azd VALUES ('azd02', '深溪镇集中安置小区', '106.88754', '27.62410');
INSERT INTO t_ydbq_bqnh VALUES ('yd01', '罗永贵', '520302195803120011', '汉族', '13908520011', '4', '2650', '小学', '一般贫困户', '2016', '0101', '010101', '01010101', '01010101', 'azd01', '集中安置', '80', '1.5', '2', '发展养殖', '', 'cy-yd01', '106.92011', '27.74102', '2', '2016-09-12 09:00:00');
INSERT INTO t_ydbq_bqnh VALUES ('yd02', '杨正华', '520302196511080032', '仡佬族', '13908520032', '3', '2400', '初中', '低保贫困户', '2017', '0101', '010101', '01010102', '01010102', 'azd01', '集中安置', '60', '1.2', '0.5', '公益岗位', '', 'cy-yd02', NULL, NULL, NULL, NULL);
INSERT INTO t_ydbq_bqnh VALUES ('yd03', '吴光明', '520303197002150018', '苗族', '13908520018', '5', '2800', '初中', '一般贫困户', '2017', '0102', '010201', '01020101', '01020101', 'azd02', '分散安置', '100', '2', '1', '务工就业', '', 'cy-yd03', NULL, NULL, NULL, NULL);
INSERT INTO t_jdbf_ry VALUES ('ry01', '孙志强', '科员', '科员级', 'dw01', '13985200101', '520302198505060017');
INSERT INTO t_jdbf_ry VALUES ('ry02', '周敏', '副局长', '副科级', 'dw02', '13985200102', '520302197809120026');
INSERT INTO t_jdbf_ry VALUES ('ry03', '郑海', '主任', '正科级', 'dw04', '13985200103', '520303198011230035');
INSERT INTO t_jdbf VALUES ('zj01', 'JD2018001', 'ry01', 'pkh01', '一般贫困户', '2018-01-05', '2018-06-30');
INSERT INTO t_jdbf VALUES ('zj02', 'JD2018002', 'ry02', 'pkh02', '一般贫困户', '2018-01-05', '2018-06-30');
INSERT INTO t_jdbf VALUES ('zj03', 'JD2018003', 'ry03', 'pkh04', '低保贫困户', '2018-02-10', '2018-06-30');
INSERT INTO t_jdbfcs VALUES ('cs01', 'zj01', '第1次走访', '了解家庭情况，登记致贫原因，宣讲医疗救助政策。', '2018-01-20 10:00:00');
INSERT INTO t_jdbfcs VALUES ('cs02', 'zj01', '第2次走访', '协助办理大病医疗报销，落实产业扶持资金3000元。', '2018-03-15 14:30:00');
INSERT INTO t_jdbf_img VALUES ('jf01', 'zj01', 'upload/jdbf/zj01-1.jpg', '2018-03-15 15:00:00');
-- area: image. Three modules with their picture types; pkh01 has two pictures, yd01 and jd01 one each (files are
-- written into the storage when the server starts).
INSERT INTO t_imagemk VALUES ('mk01', '贫困户数据采集');
INSERT INTO t_imagemk VALUES ('mk02', '易地搬迁数据采集');
INSERT INTO t_imagemk VALUES ('mk03', '项目进度数据采集');
INSERT INTO t_imagemktype VALUES ('lx0101', 'mk01', '住房情况', 1);
INSERT INTO t_imagemktype VALUES ('lx0102', 'mk01', '家庭成员', 2);
INSERT INTO t_imagemktype VALUES ('lx0103', 'mk01', '帮扶措施', 3);
INSERT INTO t_imagemktype VALUES ('lx0201', 'mk02', '旧房照片', 1);
INSERT INTO t_imagemktype VALUES ('lx0202', 'mk02', '安置新房', 2);
INSERT INTO t_imagemktype VALUES ('lx0301', 'mk03', '施工现场', 1);
INSERT INTO t_imagemktype VALUES ('lx0302', 'mk03', '竣工验收', 2);
INSERT INTO t_image VALUES ('img01', 'pkh01', 'lx0101', 'lx0101', 'upload/ziliao/pkh01-zf.png', '2', '2018-03-02 10:30:00');
INSERT INTO t_image VALUES ('img02', 'pkh01', 'lx0102', 'lx0102', 'upload/ziliao/pkh01-cy.png', '2', '2018-03-02 10:32:00');
INSERT INTO t_image VALUES ('img03', 'yd01', 'lx0201', 'lx0201', 'upload/ziliao/yd01-jf.png', '2', '2016-09-12 09:10:00');
INSERT INTO t_image VALUES ('img04', 'jd01', 'lx0301', 'lx0301', 'upload/ziliao/jd01-sg.png', '2', '2018-04-10 16:30:00');

-- area: dispatch. Staff s4-s6 have no app account (usid NULL); s4 and s5 have photos (files written into the storage
-- when the server starts). The city's command structure holds all six; 汇川区, 红花岗区 and 高坪镇 have their own; the
-- villages have none. User 3 has no geo record.
INSERT INTO t_staff VALUES ('s4', NULL, '赵刚', '男', '50', 'zhaogang@zyfp.example', '10004', '13800000004', 'upload/headimage/s4.png');
INSERT INTO t_staff VALUES ('s5', NULL, '陈红', '女', '46', 'chenhong@zyfp.example', '10005', '13800000005', 'upload/headimage/s5.png');
INSERT INTO t_staff VALUES ('s6', NULL, '刘洋', '男', '35', 'liuyang@zyfp.example', '10006', '13800000006', NULL);
INSERT INTO t_zhtx VALUES ('zh01', '01', '遵义市脱贫攻坚指挥部');
INSERT INTO t_zhtx VALUES ('zh02', '0101', '汇川区脱贫攻坚指挥部');
INSERT INTO t_zhtx VALUES ('zh03', '0102', '红花岗区脱贫攻坚指挥部');
INSERT INTO t_zhtx VALUES ('zh04', '010101', '高坪镇脱贫攻坚工作站');
INSERT INTO t_zhtx_cy VALUES ('cy0101', 'zh01', 's1', '1', '指挥长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0102', 'zh01', 's4', '2', '副指挥长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0103', 'zh01', 's5', '2', '副指挥长', 2);
INSERT INTO t_zhtx_cy VALUES ('cy0104', 'zh01', 's2', '3', '成员', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0105', 'zh01', 's3', '3', '成员', 2);
INSERT INTO t_zhtx_cy VALUES ('cy0106', 'zh01', 's6', '3', '成员', 3);
INSERT INTO t_zhtx_cy VALUES ('cy0201', 'zh02', 's4', '1', '指挥长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0202', 'zh02', 's2', '2', '副指挥长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0203', 'zh02', 's6', '3', '成员', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0301', 'zh03', 's5', '1', '指挥长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0302', 'zh03', 's3', '3', '成员', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0401', 'zh04', 's2', '1', '站长', 1);
INSERT INTO t_zhtx_cy VALUES ('cy0402', 'zh04', 's6', '3', '成员', 1);
INSERT INTO t_zhiling VALUES ('zl01', '请各位于本周五前完成贫困户动态调整信息核对，并上报结果。', 's1', '2018-03-20 09:30:00');
INSERT INTO t_zhiling VALUES ('zl02', '高坪村危房改造进度请今日下班前上报。', 's2', '2018-03-22 15:10:00');
INSERT INTO t_zhiling VALUES ('zl03', '深溪村产业项目资金拨付情况已核实，请审阅。', 's3', '2018-03-25 10:00:00');
INSERT INTO t_zhiling_jsr (zlid, jsr) VALUES ('zl01', 's2');
INSERT INTO t_zhiling_jsr (zlid, jsr) VALUES ('zl01', 's3');
INSERT INTO t_zhiling_jsr (zlid, jsr) VALUES ('zl02', 's6');
INSERT INTO t_zhiling_jsr (zlid, jsr) VALUES ('zl03', 's1');
INSERT INTO t_mygeo VALUES ('g1', '1', '01010101', '2018-03-28 16:20:00');
INSERT INTO t_mygeo VALUES ('g2', '2', '01010102', '2018-03-27 11:05:00');

-- area: personal. Issues z01-z03 are the magazine (type '1', MainActivity.ZYFP_TYPE), z04 a special issue (type '2');
-- z01 has three pages, the others two or one (covers are written into the storage when the server starts). The
-- scorecard holds 2016 for 汇川区 and 红花岗区.
INSERT INTO t_zytp VALUES ('z01', '1', '《遵义扶贫》2016年第11期', 'upload/zytp/zyfp-2016-11.png', '产业扶贫专题：高坪镇茶叶合作社带动贫困户增收', '2016-11-20', '1', 'upload/zytp/zyfp-2016-11.pdf');
INSERT INTO t_zytp VALUES ('z02', '1', '《遵义扶贫》2016年第10期', 'upload/zytp/zyfp-2016-10.png', '易地扶贫搬迁安置点建设进展', '2016-10-20', '1', 'upload/zytp/zyfp-2016-10.pdf');
INSERT INTO t_zytp VALUES ('z03', '1', '《遵义扶贫》2016年第9期', 'upload/zytp/zyfp-2016-09.png', '驻村干部风采：扎根一线的帮扶人', '2016-09-20', '2', 'upload/zytp/zyfp-2016-09.pdf');
INSERT INTO t_zytp VALUES ('z04', '2', '脱贫攻坚专刊（第1期）', 'upload/zytp/zk-2016-01.png', '全市脱贫攻坚推进会议精神摘编', '2016-08-05', '1', 'upload/zytp/zk-2016-01.pdf');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-11.pdf', 1, '卷首语', '产业是脱贫的根本。本期聚焦高坪镇茶叶产业，看合作社如何把贫困户带进产业链。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-11.pdf', 2, '一片茶叶富了一方百姓', '高坪村茶叶专业合作社吸纳贫困户42户入社，统一管护、统一收购，户均年增收3200元。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-11.pdf', 3, '政策问答', '问：贫困户入股合作社的资金从哪里来？答：可使用财政扶贫资金折股量化到户，按股分红。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-10.pdf', 1, '搬得出、稳得住', '全市今年实施易地扶贫搬迁1.2万人，深溪镇安置点已完成主体工程。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-10.pdf', 2, '后续扶持', '安置点配套建设扶贫车间，优先安排搬迁群众就近务工。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-09.pdf', 1, '扎根一线的帮扶人', '驻村干部张三走遍新民村每一户，建起贫困户档案，帮助12户申请到产业扶持资金。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zyfp-2016-09.pdf', 2, '来信选登', '群众来信：感谢帮扶干部为我们修通了进组路。');
INSERT INTO t_zytp_page VALUES ('upload/zytp/zk-2016-01.pdf', 1, '会议精神摘编', '会议要求各县（区）对照年度目标，倒排工期，确保贫困村按期出列。');
INSERT INTO t_cjd VALUES ('cj01', '0101', '2016', '减贫人数', '人', 5000, 4800, 1);
INSERT INTO t_cjd VALUES ('cj02', '0101', '2016', '贫困村出列', '个', 12, 12, 2);
INSERT INTO t_cjd VALUES ('cj03', '0101', '2016', '财政扶贫资金', '万元', 3000, 2550, 3);
INSERT INTO t_cjd VALUES ('cj04', '0102', '2016', '减贫人数', '人', 3000, 3150, 1);
INSERT INTO t_cjd VALUES ('cj05', '0102', '2016', '贫困村出列', '个', 8, 6, 2);
INSERT INTO t_cjd VALUES ('cj06', '0102', '2016', '财政扶贫资金', '万元', 2000, 1900, 3);
