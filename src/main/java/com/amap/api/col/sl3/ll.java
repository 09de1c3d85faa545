/*
 * Callback that passes each string to b.b, together with ld.a applied to the owner's b(), printing
 * any Throwable instead of rethrowing it.
 */
package com.amap.api.col.sl3;

final class ll implements mu{
	final lk a;
	private lu b;

	ll(lk owner, lu uploader) {
		super();
		a = owner;
		this.b=uploader;
	}

	@Override
	public final void a(String s) {
		try {
			b.b(s, ld.a(a.b()));return;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
