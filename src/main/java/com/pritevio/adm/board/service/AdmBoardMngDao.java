/*
 * A repository bean that adds no members to MorenAbstractMapper.
 */
package com.pritevio.adm.board.service;

import com.pritevio.common.web.MorenAbstractMapper;

import org.springframework.stereotype.Repository;

@Repository
public class AdmBoardMngDao extends MorenAbstractMapper{
	
}
