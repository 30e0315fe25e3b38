/*
 * Describes one filter variable: a name, a label, a type and a list of Criteria, plus three
 * boolean flags kept separately from the type field. Two variables are equal when their names
 * match ignoring case. clone copies each Criteria, so the copy's criteria can change without
 * touching the original's.
 */
package com.jallebex.brm.rule.dto;

import com.jallebex.brm.database.rdbms.sql.query.builder.engine.dao.impl.SQLQueryDaoImpl;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterVariable implements Cloneable {

	static final Logger logger = LoggerFactory.getLogger(SQLQueryDaoImpl.class);

	public enum VariableType {
		CONTINUOUS,
		DATE,
		DISCRETE
	}

	private String name;
	private String label;
	private VariableType type;
	private boolean date=false;
	private boolean discrete=false;
	private boolean continuous=false;
	private List<Criteria> criterias;


	@JsonIgnore
	public boolean isDate() {
		return date;
	}

	public void setDate(boolean date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonIgnore
	public boolean isDiscrete() {
		return discrete;
	}
	public void setDiscrete(boolean discrete) {
		this.discrete = discrete;
	}

	@JsonIgnore
	public boolean isContinuous() {
		return continuous;
	}
	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public VariableType getType() {
		return type;
	}
	public void setType(VariableType type) {
		this.type = type;
	}

	public List<Criteria> getCriterias() {
		return criterias;
	}

	public void setCriterias(List<Criteria> criterias) {
		this.criterias = criterias;
	}

	/**
	 * Only names are compared, ignoring case, so Amount and AMOUNT are equal. A null name on
	 * either side makes the result false, even when an object is compared with itself.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag=false;
		if(null!=obj)
			if(obj instanceof FilterVariable)
				if(null != name && null!=( (FilterVariable) obj).getName())
					if(name.equalsIgnoreCase( ((FilterVariable) obj).getName())) 
						flag=true;
		return flag;

	}

	@JsonIgnore
	@Override
	public FilterVariable clone() throws CloneNotSupportedException {
		// super.clone would share the criterias list, so a new list is built below; criterias must
		// be non-null for the forEach.
		FilterVariable fiv=(FilterVariable) super.clone();
		fiv.criterias=new ArrayList<>();
		criterias.forEach(c->{
			try {
				fiv.criterias.add(c.clone());
			} catch (CloneNotSupportedException e) {
				// If a Criteria cannot be cloned, the error is logged and that element is left
				// out, so the copy can hold fewer criteria than the original.
				logger.error(e.getMessage(),e);
			}
		});
		return fiv;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
