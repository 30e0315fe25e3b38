package com.jallebex.brm.rule.dto;

public class AddtionalExpression {
 public enum Function {}
 public java.util.List<Functions> getFunctions(){return null;}
 public java.util.List<Group> getGroups(){return null;}
}
