/*
 * Empty Spring repository bean whose behavior comes entirely from MorenAbstractMapper.
 */
package com.pritevio.adm.cnts.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class AdmCntsMngDao extends MorenAbstractMapper {

}
