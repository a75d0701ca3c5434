package stubserver;

/** Routes of the backend's replacement: regions (dq/...) shared by several screens. */
class CommonRoutes {

    static void register(final StubServer s) {
        // dq_entity.list_DQ and the district pickers: bare array of the child regions of t_dq_id (t_dq_num), root "01"
        s.route("dq/findBySjNum.do", q -> s.rows("SELECT T_DQ_ID, T_DQ_NUMBER, T_DQ_NAME, T_DQ_SNUM, T_DQ_XNUM, T_DQ_TYPE FROM t_dq"
                + " WHERE T_DQ_SNUM = ? ORDER BY T_DQ_ID", q.p("t_dq_id", q.p("t_dq_num", "01"))));
    }
}
