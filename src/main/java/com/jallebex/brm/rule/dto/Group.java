package com.jallebex.brm.rule.dto;

public class Group {
 public boolean checkFunc(){return true;}
}
