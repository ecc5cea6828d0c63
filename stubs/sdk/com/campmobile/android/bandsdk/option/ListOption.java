// Stand-in for the Band SDK (not served by any registry): page size, page (from 1) and sorting of a list call.
package com.campmobile.android.bandsdk.option;

public class ListOption {
	final int pageSize;
	int page = 1;
	Domain sortDomain;
	String sortField;
	SortingOrder sortOrder = SortingOrder.ASC;

	public ListOption(int pageSize) {
		this.pageSize = pageSize;
	}

	public ListOption setSorting(Domain domain, String field, SortingOrder order) {
		sortDomain = domain;
		sortField = field;
		sortOrder = order;
		return this;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setNextPage() {
		page++;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean sortsBandsByName() {
		return sortDomain == Domain.BAND && "name".equals(sortField);
	}

	public boolean isDescending() {
		return sortOrder == SortingOrder.DESC;
	}
}
