/*
 * Admin REST API for navigation entries under /admin/api/nav. Each endpoint is guarded by a
 * system:nav:* authority and delegates to NavigationService. Besides create, read, update and
 * delete, it offers a display toggle, a paged list, and a name search that also goes through the
 * service's list method.
 */
package cn.elrotec.account.controller.admin;

import cn.elrotec.account.dto.NavigationDto;
import cn.elrotec.account.service.NavigationService;
import cn.elrotec.base.dto.PageResult;
import cn.elrotec.base.dto.ResultDto;
import cn.elrotec.base.dto.SingleResult;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/admin/api/nav")
public class NavigationAdminController {

	@Autowired
	private NavigationService navService;
	
	@PostMapping(value="")
	@PreAuthorize("hasAuthority('system:nav:create')")
	public ResultDto create(@RequestBody NavigationDto dto) {
		SingleResult<NavigationDto> result = new SingleResult<NavigationDto>();
		result.setData(navService.create(dto));
		return result;
	}
	
	@DeleteMapping(value="/{id}")
	@PreAuthorize("hasAuthority('system:nav:delete')")
	public ResultDto delete(@PathVariable(name="id") long id) {
		SingleResult<NavigationDto> result = new SingleResult<NavigationDto>();
		navService.delete(id);
		return result;
	}
	
	@PutMapping(value="/{id}")
	@PreAuthorize("hasAuthority('system:nav:update')")
	public ResultDto update(@PathVariable(name="id") long id, @RequestBody NavigationDto dto) {
		SingleResult<NavigationDto> result = new SingleResult<NavigationDto>();
		dto.setId(id);
		navService.update(dto);
		result.setData(dto);
		return result;
	}
	
	@PutMapping(value="/{id}",params= {"display"})
	@PreAuthorize("hasAuthority('system:nav:update')")
	public ResultDto display(@PathVariable(name="id") long id, @RequestParam(name="display") int display) {
		SingleResult<NavigationDto> result = new SingleResult<NavigationDto>();
		NavigationDto dto = navService.find(id);
		dto.setDisplay(display);
		navService.update(dto);
		result.setData(dto);
		return result;
	}

	@GetMapping(value="/{id}")
	@PreAuthorize("hasAuthority('system:nav:view')")
	public ResultDto find(@PathVariable(name="id") long id) {
		SingleResult<NavigationDto> result = new SingleResult<NavigationDto>();
		NavigationDto dto = navService.find(id);
		result.setData(dto);
		return result;
	}
	
	@GetMapping(value="")
	@PreAuthorize("hasAuthority('system:nav:view')")
	public ResultDto list(NavigationDto criteria, @RequestParam(name="page",defaultValue="1") Integer page,
			@RequestParam(name="limit",defaultValue="100") Integer count) {
		// Page numbers below 1 are raised to 1. The limit is passed through unchanged.
		if(page < 1) page = 1;
		PageResult<NavigationDto> result = navService.list(criteria, page, count);
		return result;
	}
	
	@GetMapping(value="",params= {"search"})
	@PreAuthorize("hasAuthority('system:nav:view')")
	public ResultDto search(@RequestParam(name="search",defaultValue="") String keyword, @RequestParam(name="page",defaultValue="1") Integer page,
			@RequestParam(name="limit",defaultValue="100") Integer count) {
		if(page < 1) page = 1;
		PageResult<NavigationDto> result = null;
		NavigationDto criteria = new NavigationDto();
		if(StringUtils.isBlank(keyword))
		{
			result = navService.list(criteria, page, count);
		}
		else
		{
			criteria.setName(keyword);
			result = navService.list(criteria, page, count);
		}
		return result;
	}
}
