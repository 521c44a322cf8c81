/*
 * Callbacks stored in an Access_t through setListener for reading bytes, seeking, and numbered
 * control queries.
 */
package com.solretra.ProxyServer.ORadio.MMS.protocol;

import java.util.List;

public abstract interface Access_interface {
	public abstract int pf_read(Access_t p_access, byte[] p_buffer, int i_len);

	public abstract int pf_seek(Access_t p_access, long i_pos);

	public abstract int pf_controlx(Access_t p_access, int i_query, List<?> args);
}
