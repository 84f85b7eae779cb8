/*
 * Declares the navigation queries on top of the generic service: every entry as a result page or
 * as a list, the main entries, and entries under a given id.
 */
package cn.elrotec.account.service;

import cn.elrotec.account.dto.NavigationDto;
import cn.elrotec.base.dto.PageResult;
import cn.elrotec.base.service.IService;

import java.util.List;

public interface NavigationService extends IService<NavigationDto> {

	PageResult<NavigationDto> getNavigationTree();

	List<NavigationDto> getAllNavigation();

	List<NavigationDto> getMainNavigation();

	List<NavigationDto> getSubNavigation(Long id);

}
