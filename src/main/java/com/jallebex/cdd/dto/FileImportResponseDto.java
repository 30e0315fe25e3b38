/*
 * Carries a list of NumericalDto, a list of CategoricalDto and a boolean flag as a mutable bean.
 * Its setters keep the caller's list references rather than copying them.
 */
package com.jallebex.cdd.dto;

import java.util.List;

public class FileImportResponseDto {
	private List<NumericalDto> numericalDtoList;
	private List<CategoricalDto> categoricalDtoList;
	/**
	 * Primitive, so it reads false until setFlag is called, while both lists stay null until set.
	 */
	private boolean flag;
	
	public List<NumericalDto> getNumericalDtoList() {
		return numericalDtoList;
	}
	public void setNumericalDtoList(List<NumericalDto> numericalDtoList) {
		this.numericalDtoList = numericalDtoList;
	}
	public List<CategoricalDto> getCategoricalDtoList() {
		return categoricalDtoList;
	}
	public void setCategoricalDtoList(List<CategoricalDto> categoricalDtoList) {
		this.categoricalDtoList = categoricalDtoList;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	
}
