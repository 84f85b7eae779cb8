/*
 * Builds the navigation menu as a tree of at most three levels from the flat list that
 * NavigationService returns. The tree endpoint instead passes the service's own tree result
 * through unchanged.
 */
package cn.elrotec.account.controller.account;

import cn.elrotec.account.dto.NavigationDto;
import cn.elrotec.account.service.NavigationService;
import cn.elrotec.base.dto.PageResult;
import cn.elrotec.base.dto.ResultDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/api/account/nav")
public class NavigationRestController {

	@Autowired
	private NavigationService navService;

	@GetMapping(value="")
	public ResultDto getNavigation(Authentication authentication) {
		// Roots are the entries with parentId 0. Each matched entry is removed from navs, so later
		// scans are shorter. Entries deeper than three levels, and entries whose parent is never
		// placed, are left out of the result.
		List<NavigationDto> navs = navService.getAllNavigation();
		List<NavigationDto> dtos = new ArrayList<NavigationDto>();
		// The index advances only when nothing was removed, because remove shifts the next element
		// down into the current slot.
		for(int idx=0;idx<navs.size();) {
			if(navs.get(idx).getParentId() == 0) {
				dtos.add(navs.get(idx));
				navs.remove(idx); continue;
			} idx++;
		}
		for(NavigationDto dto : dtos) {
			List<NavigationDto> secDtos = new ArrayList<NavigationDto>();
			for(int idx=0;idx<navs.size();) {
				if(navs.get(idx).getParentId() == dto.getId()) {
					secDtos.add(navs.get(idx));
					navs.remove(idx); continue;
				} idx++;
			}
			for(NavigationDto secdto : secDtos) {
				List<NavigationDto> thirdDtos = new ArrayList<NavigationDto>();
				for(int idx=0;idx<navs.size();) {
					if(navs.get(idx).getParentId() == secdto.getId()) {
						thirdDtos.add(navs.get(idx));
						navs.remove(idx); continue;
					} idx++;
				}
				secdto.setChildren(thirdDtos);
			}
			dto.setChildren(secDtos);
		}
		PageResult<NavigationDto> result = new PageResult<NavigationDto>();
		result.setData(dtos);
		// Count and size are both the number of root entries, not the total number of nodes.
		result.setCount(dtos.size());
		result.setSize(dtos.size());
		return result;
	}
	
	@GetMapping(value="/tree")
	public ResultDto tree() {
		return navService.getNavigationTree();
	}
}
