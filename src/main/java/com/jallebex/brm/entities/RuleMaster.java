package com.jallebex.brm.entities;

public class RuleMaster {
}
