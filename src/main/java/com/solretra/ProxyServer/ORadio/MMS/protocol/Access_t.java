/*
 * Mutable state for one access object with no logic besides setListener: status flags, names and
 * path as char arrays, a private Aaccess_sys_tbase state, the Access_interface callbacks, and
 * public MMS settings for caching, timeout, all-streams, bitrate cap and proxy.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

public class Access_t {

	static final int DEFAULT_PTS_DELAY = 300;

	int i_object_type;
	boolean b_die;
	boolean b_error;
	boolean b_thread;
	boolean b_force;
	boolean b_attached;
	int i_flags;

	/* Object description */
	final String psz_object_type[] = null;
	char[] psz_object_name;
	char[] psz_header;

	boolean b_dead;

	int i_object_id;

	/* Cinfo */
	Cinfo m_info;

	char[] psz_access;
	char[] psz_path;

	// private
	Aaccess_sys_tbase p_sys;

	public void setListener(Access_interface listener) {
		pFunPtr = listener;

	}

	Access_interface pFunPtr;

	public boolean proto_ipv4 = false;

	public boolean proto_ipv6 = false;

	int be_sure_to_add_VLC_COMMON_MEMBERS_to_struct;

	public int m_mms_caching = 5;

	public int m_mms_timeout = 5000;

	public boolean m_mms_all = false;

	public int m_mms_maxbitrate = 0;

	public String m_mmsh_proxy = null;

}
