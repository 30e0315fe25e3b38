/*
 * Holds a rule's axis variable and filter list and checks them; both checks return false rather
 * than throwing when data is missing or malformed.
 */
package com.jallebex.brm.rule.dto;

import java.util.List;

public class GenericRule {

	private FilterVariable xAxisVariables;
	private List<FilterVariable> filterVariables;

	public List<FilterVariable> getFilterVariables() {
		return filterVariables;
	}

	public void setFilterVariables(List<FilterVariable> filterVariables) {
		this.filterVariables = filterVariables;
	}

	public FilterVariable getxAxisVariables() {
		return xAxisVariables;
	}

	public void setxAxisVariables(FilterVariable xAxisVariables) {
		this.xAxisVariables = xAxisVariables;
	}

	/**
	 * True only for a named variable whose type name resolves through valueOf; an unknown name
	 * throws there and the catch yields false.
	 */
	public boolean validateXVars(FilterVariable fv) {
		boolean flag = false;
		if (null != fv) {
			try {
				if (null == fv.getName() || null == fv.getType() || null == FilterVariable.VariableType.valueOf(fv.getType().name())) {
					flag = false;
				} else {
					flag = true;
				}
			} catch(Exception ex) {
				flag = false;
			}
		}
		return flag;
	}
	
	public boolean validateYVars(List<FilterVariable> fvList) {
		boolean flag = false;
		if (null != fvList && fvList.size() > 0) {
		}
		return flag;
	}
	
	/**
	 * True only if the list is non-empty and every filter has a name, a resolvable type and
	 * criteria, each with an operator other than NA (in any case) and a non-null right-hand
	 * variable; one failing criterion, e.g. operator "na", ends both loops with false.
	 */
	public boolean validateFilters(List<FilterVariable> fvList) {
		boolean filtersValidFlag = false;
		if (null != fvList && fvList.size() > 0) {
			try {
				outer:
				for(FilterVariable fv : fvList) {
					if (null == fv.getName() || null == fv.getType() ||  null == FilterVariable.VariableType.valueOf(fv.getType().name())) {
						filtersValidFlag = false;
						break;
					} else if (null == fv.getCriterias() || fv.getCriterias().size() <= 0) {
						filtersValidFlag = false;
						break;
					} else {
						for(Criteria c : fv.getCriterias()) {
							if (null == c.getOperator() || "NA".equalsIgnoreCase(c.getOperator())) {
								filtersValidFlag = false;
								break outer;
							} 
							if (null == c.getRhsVariable()) {
								filtersValidFlag = false;
								break outer;
							} else {
								filtersValidFlag = true;
							}
							
						}
					}
				}
			} catch(Exception ex) {
				filtersValidFlag = false;
			} 
		}
		return filtersValidFlag;
	}
	
}
